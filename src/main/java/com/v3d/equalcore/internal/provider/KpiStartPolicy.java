/*
 * Declares whether a KPI may be started or stopped for a given counter id.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

public interface KpiStartPolicy {

    boolean isStartable(int counterId, EQKpiInterface kpi);

    boolean isStoppable(int counterId, EQKpiInterface kpi);

}
