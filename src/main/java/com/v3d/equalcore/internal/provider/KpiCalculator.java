/*
 * Declares one method that derives a KPI from a given KPI plus slot, integer and flag arguments.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

import java.util.Set;

public interface KpiCalculator {

    EQKpiInterface computeKpi(EQKpiInterface kpi, Set<Integer> slots, int fromSPid, int toSPid, int timeDiff, int rsrpAggregated, boolean synthesize);
}
