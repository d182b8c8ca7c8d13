/*
 * Fills fresh KPI parts through the provider service and reads the background restriction and
 * active detailed state from the connectivity service. Each value goes into the NetworkSnapshot
 * builder, and each call produces one snapshot.
 */
package com.v3d.equalcore.internal.scenario.doctor;

import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQScreenKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.connectivity.ConnectivityService;

/**
 * Factory for {@link NetworkSnapshot}
 */

public class NetworkSnapshotFactory {

    public NetworkSnapshot createSnapshot(ProviderService kpiProviders, ConnectivityService connectivityService) {
        // Two separate EQRadioKpiPart objects are filled. The first supplies the network and data
        // statuses, and the second becomes radioKpi for TechnologyGenerationRule, so the two are
        // separate readings.
        return new NetworkSnapshot.Builder()
                .withSimStatus(kpiProviders.fillKpi(new EQSimKpiPart()))
                .withWifiStatus(kpiProviders.fillKpi(new EQWiFiKpiPart()))
                .withRadioStatus(kpiProviders.fillKpi(new EQRadioKpiPart()))
                .withTechnologyKpi(kpiProviders.fillKpi(new EQTechnologyKpiPart()))
                .withDataSaverMode(connectivityService.getRestrictBackgroundStatus())
                .withDetailedState(connectivityService.getActiveDetailedState())
                .withScreenOn(kpiProviders.fillKpi(new EQScreenKpiPart()))
                .withRadioKpi(kpiProviders.fillKpi(new EQRadioKpiPart()))
                .build();
    }
}
