package com.v3d.equalcore.external.manager.result.data.common;

import java.io.Serializable;

/** Location part of a result. */
public interface EQLocation extends Serializable {
    double getLatitude();

    double getLongitude();
}
