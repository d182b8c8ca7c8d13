package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names for Ping based objects.
 *
 */
public final class PingDataBaseNaming {
    /**
     * TABLE name for ping KPI
     */
    public static final String TABLE_NAME = "ping_kpi";
    /**
     * Column name for KPI part link
     */
    public static final String COLUMN_NAME_IP_ADDRESS_PART = "ping_ip_address_kpipart";
}
