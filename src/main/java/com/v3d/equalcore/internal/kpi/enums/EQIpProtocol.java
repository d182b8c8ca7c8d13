package com.v3d.equalcore.internal.kpi.enums;

/**
 * @hide
 * IP protocol
 *
 * Values are
 * <ul>
 * <li>UNSUPPORTED</li>
 * <li>UNKNOWN</li>
 * <li>VERSION_4</li>
 * <li>VERSION_6</li>
 * </ul>
 *
 */
public enum EQIpProtocol {
    UNSUPPORTED(-1),
    UNKNOWN(0),
    VERSION_4(1),
    VERSION_6(2);

    /**
     * IP protocol key
     */
    public int mKey;

    /**
     * Create IP protocol
     */
    EQIpProtocol(int key) {
        mKey = key;
    }

    /**
     * Get the IP protocol for the key
     *
     * @return ip protocol value or null if key is unknown
     */
    public static EQIpProtocol valueForKey(int key) {
        // Returns null, not UNKNOWN or UNSUPPORTED, when no key matches, so callers must
        // null-check. Key -1 maps to UNSUPPORTED.
        for (EQIpProtocol l_protocol: values()) {
            if (l_protocol.getKey() == key) {
                return l_protocol;
            }
        }

        return null;
    }

    public int getKey() {
        return mKey;
    }

}
