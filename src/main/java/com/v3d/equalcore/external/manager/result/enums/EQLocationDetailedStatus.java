package com.v3d.equalcore.external.manager.result.enums;

/**
 * Location detailed status enumeration
 */
public enum EQLocationDetailedStatus {
    /**
     * Only two states are defined; there is no unknown value to fall back on.
     */
    INDOOR,
    OUTDOOR
}
