package com.v3d.equalcore.internal.timebasedmonitoring;

/**
 * How a TBM service reports: each session as it ends (RAW), or aggregated per period (AGGREGATED).
 * The server's mode number is the ordinal.
 */
public enum TbmCollectMode {
    RAW,
    AGGREGATED
}
