package com.v3d.equalcore.external.manager.result.enums;

/** Detailed network generation. */
public enum EQNetworkDetailedGeneration {
    UNKNOWN, NORM_GSM, NORM_2G, NORM_2GP, NORM_3G, NORM_3GP, NORM_4G, NORM_4GP, NORM_5G, WIFI
}
