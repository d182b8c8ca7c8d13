package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names of the WiFi part tables; the parts implement it.
 */
public interface WiFiDatabaseNaming {
}
