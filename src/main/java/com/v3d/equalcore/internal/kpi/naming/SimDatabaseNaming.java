package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names of the Sim part tables; the parts implement it.
 */
public interface SimDatabaseNaming {
}
