package com.v3d.equalcore.internal.handsfreedetection.enums;

/**
 * Connection state of a hands-free device (wired headset, Bluetooth headset or A2DP).
 */
public enum HandsFreeConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
