/*
 * Declares conversion of a KPI, keyed by an integer counter id.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

public interface KpiConverter {

    EQKpiInterface convertKpi(int counterId, EQKpiInterface kpi);
}
