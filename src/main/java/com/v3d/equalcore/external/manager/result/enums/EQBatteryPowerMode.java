package com.v3d.equalcore.external.manager.result.enums;

/** Battery power source. */
public enum EQBatteryPowerMode {
    UNKNOWN, AC, USB
}
