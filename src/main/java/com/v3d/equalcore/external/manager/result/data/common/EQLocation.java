package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcelable;

import java.io.Serializable;

/** Location part of a result. */
public interface EQLocation extends Serializable, Parcelable {
    double getLatitude();

    double getLongitude();
}
