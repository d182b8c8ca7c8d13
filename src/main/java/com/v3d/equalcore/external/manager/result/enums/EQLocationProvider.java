package com.v3d.equalcore.external.manager.result.enums;

/** Location provider. */
public enum EQLocationProvider {
    UNKNOWN, GPS, GPS_ASSISTED, NETWORK, FUSED, CELLREF, USER
}
