package com.v3d.equalcore.external.manager.result.enums;

/** Wi-Fi band. */
public enum WiFiBand {
    UNKNOWN, BAND_2_4GHz, BAND_5GHz
}
