/*
 * Configures a coverage step: it reports the COVERAGE service, requires no network, and builds a
 * CoverageStepExecutor that receives this config together with the caller's context, anonymous
 * filter, rule, registry, provider, looper and permission context.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQCoverageStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.coverage.CoverageStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public class CoverageStepConfig extends BaseStepConfig implements EQCoverageStepDetail {

    public CoverageStepConfig(boolean pMustByPass, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGps, RoamingMode roamingMode) {
        // WiFi mode is always passed as false, so isWiFiModeEnabled returns false for every
        // coverage step, whatever the caller configures.
        super(pMustByPass, false, pTriggers, pFilters, pGps, roamingMode);
    }

    @Override
    public EQService getService() {
        return EQService.COVERAGE;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper) {

        // Unlike the FTP, HTTP, mail and pause executors here, this one also receives the
        // permission context, passed last; the anonymous filter goes before the termination rule.
        return new CoverageStepExecutor(pContext, this, pAnonymousFilter, pResultRule, pServices, kpiService, pLooper, pPermissionContext);
    }

    @Override
    public boolean requiresNetwork()
    {
        // Restates the BaseStepConfig default of false, so ScenarioConfig.getNetworkRequirement
        // treats coverage steps as not needing network.
        return false;
    }
}
