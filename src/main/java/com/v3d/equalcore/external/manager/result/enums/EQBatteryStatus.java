package com.v3d.equalcore.external.manager.result.enums;

/** Battery status. */
public enum EQBatteryStatus {
    UNKNOWN, CHARGING, DISCHARGING, FULL
}
