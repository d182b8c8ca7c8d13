package com.v3d.equalcore.internal.kpi.naming;

/**
 * Database names of the scoring KPI table; the KPI implements it.
 */
public interface ScoringDataBaseNaming {
}
