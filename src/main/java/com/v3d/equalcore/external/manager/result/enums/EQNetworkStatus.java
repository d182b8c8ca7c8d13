package com.v3d.equalcore.external.manager.result.enums;

/** Network (service state) status. */
public enum EQNetworkStatus {
    UNKNOWN, NO_SERVICE, SEARCHING, DENIED, EMERGENCY_ONLY, HOME_NETWORK, ROAMING, ROAMING_NATIONAL, ROAMING_INTERNATIONAL, AIRPLANE, BUSY;

    /** The constant of this ordinal, or null when out of range. */
    public static EQNetworkStatus getValue(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
