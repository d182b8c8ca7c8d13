package com.v3d.equalcore.external.manager.result.enums;

/** Location status. */
public enum EQLocationStatus {
    UNKNOWN, SUCCESS, ERROR, NOT_AVAILABLE, DISABLE_BY_USER, DISABLE_BY_OS, DISABLE_BY_SERVER, GPS_ONLY, NETWORK_ONLY, BOTH
}
