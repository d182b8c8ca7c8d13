package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names of the DeviceInformation part tables; the parts implement it.
 */
public interface DeviceInformationDatabaseNaming {
}
