package com.v3d.equalcore.internal.utils.safemode;

/**
 * Safe mode of the SDK: off, on after repeated crashes, or limited once the data was also wiped.
 */
public enum SafeModeState {
    DISABLED,
    SAFE_MODE,
    LIMITED_MODE
}
