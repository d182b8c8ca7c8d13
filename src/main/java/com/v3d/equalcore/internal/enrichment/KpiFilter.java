package com.v3d.equalcore.internal.enrichment;

import com.v3d.equalcore.internal.kpi.EQKpiInterface;

/**
 * Base class that permits to enrich a Kpi
 */
public abstract class KpiFilter {

    /**
     * Test if the KPI meets the criteria
     * @param pKpi KPI to test
     * @return true if the KPI is accepted
     */
    public boolean accepts(EQKpiInterface pKpi) {
        // By default every KPI is accepted. Subclasses both enrich the KPI and decide acceptance
        // inside accepts.
        return true;
    };

}
