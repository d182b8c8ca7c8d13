package com.v3d.android.library.radio.radio.model;

/** Mobile data status. */
public enum DataStatus {
    UNKNOWN, DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, DISABLED_BY_USER
}
