/*
 * Enriches a KPI with custom data: an EQKpiBase gets an EQCustomKpiPart, created and attached if
 * absent, which the provider service then fills; other KPI types are rejected.
 */
package com.v3d.equalcore.internal.enrichment.custom;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.enrichment.KpiFilter;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;

/**
 * A filter that adds custom data to KPI
 */
public class CustomDataFilter extends KpiFilter {

    private final ProviderService provider;

    public CustomDataFilter(ProviderService pProvider) {
        provider = pProvider;
    }

    @Override
    public boolean accepts(EQKpiInterface pKpi) {

        // Only EQKpiBase carries a custom part, so any other implementation returns false and the
        // provider is never called.
        if (pKpi instanceof EQKpiBase) {

            EQLog.d("V3D-CUSTOM-DATA", "BEGIN");

            // Get custom part of the KPI
            EQCustomKpiPart customPart = ((EQKpiBase) pKpi).getCustomKpiPart();

            // Construct it if necessary
            if (customPart == null) {
                customPart = new EQCustomKpiPart();
                ((EQKpiBase) pKpi).setCustomKpiPart(customPart);
            }

            // The part is attached before filling, so the provider writes into the KPI's own part;
            // the filter returns true once fillKpi returns.
            provider.fillKpi(customPart);
            return true;

        }
        return false;
    }
}
