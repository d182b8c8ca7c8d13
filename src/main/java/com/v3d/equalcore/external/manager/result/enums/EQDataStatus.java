package com.v3d.equalcore.external.manager.result.enums;

/** Mobile data status. */
public enum EQDataStatus {
    UNKNOWN, DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, DISABLED_BY_USER;

    /** The constant of this ordinal, or null when out of range. */
    public static EQDataStatus getValue(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
