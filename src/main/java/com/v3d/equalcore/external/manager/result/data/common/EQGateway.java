package com.v3d.equalcore.external.manager.result.data.common;

import android.os.Parcelable;

import java.io.Serializable;

/** Home gateway part of a result. */
public interface EQGateway extends Serializable, Parcelable {
}
