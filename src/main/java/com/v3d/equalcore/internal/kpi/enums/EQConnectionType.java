package com.v3d.equalcore.internal.kpi.enums;

/**
 * Connection types
 *
 * Values are:
 *    - UNKNOWN, WIFI, ETHERNET, RADIO, NETWORK
 */
public enum EQConnectionType {
    /**
     * Keys do not follow declaration order, so use getKey and never the ordinal.
     */
    UNKNOWN(0),
    RADIO(1),
    NETWORK(2),
    WIFI(3),
    ETHERNET(4);

    /**
     * Type key
     */
    public int mKey;

    /**
     * Create connection type
     */
    EQConnectionType(int key) {
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }

}
