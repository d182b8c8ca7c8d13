package com.orange.evdalor.common.model.version;

/**
 * Kind of version notice sent with the profile. HomeActivity picks its dialog by ordinal: 1 forced
 * update (store, then finish), 2 optional update, 3 end of life (the app is closed), 4 information.
 */
public enum VersionType {
    NONE, FORCED, OPTIONAL, END_OF_LIFE, INFORMATION;

    /** Reads the server value, by name or by number; anything else is NONE. */
    public static VersionType parse(String value) {
        for (VersionType type : values()) {
            if (type.name().equalsIgnoreCase(value) || String.valueOf(type.ordinal()).equals(value)) {
                return type;
            }
        }
        return NONE;
    }
}
