package com.v3d.equalcore.external.manager.result.enums;

/** Hands-free kind. */
public enum HandsFreeType {
    NONE, SPEAKER, WIRED_HEADSET, BLUETOOTH_HEADSET, BLUETOOTH_A2DP
}
