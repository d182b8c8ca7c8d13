package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names of the WifiAccessPoints part tables; the parts implement it.
 */
public interface WifiAccessPointsNaming {
}
