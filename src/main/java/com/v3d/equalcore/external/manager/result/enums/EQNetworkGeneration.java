package com.v3d.equalcore.external.manager.result.enums;

/** Network generation. */
public enum EQNetworkGeneration {
    UNKNOWN, NORM_GSM, NORM_2G, NORM_3G, NORM_4G, NORM_5G, WIFI
}
