package com.v3d.equalcore.external.manager.result.enums;

/** Wi-Fi status. */
public enum EQWiFiStatus {
    UNKNOWN, DISABLED, SEARCHING, DISCONNECTED, CONNECTED
}
