/*
 * Configures an FTP throughput step by adding a transfer direction, a latency flag and
 * per-detailed-generation detail configs to the shared step fields in BaseStepConfig.
 * getStepExecutor hands this config to an FtpStepExecutor, and getStepDetail exposes the
 * per-generation entry through the EQOnClickThroughputStepDetail view. requiresNetwork returns
 * true, so a single FTP step makes ScenarioConfig.getNetworkRequirement return 1.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetail;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickThroughputStepDetailTechnology;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.step.ftp.FtpStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.HashMap;
import java.util.List;

public class FtpStepConfig extends BaseStepConfig implements EQOnClickThroughputStepDetail
{
    public final EQDirection mDirection;
    public final boolean mLatencyEnabled;
    /**
     * Keyed by detailed network generation; the map passed in is stored as is, and getDetails
     * returns that same map.
     */
    public final HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> mDetails;

    public FtpStepConfig(boolean pMustByPass, boolean pWiFiModeEnabled, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGps, EQDirection pDirection, boolean pLatencyEnabled, HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> pDetails, RoamingMode roamingMode)
    {
        super(pMustByPass, pWiFiModeEnabled, pTriggers, pFilters, pGps, roamingMode);

        mDirection = pDirection;
        mLatencyEnabled = pLatencyEnabled;
        mDetails = pDetails;
    }

    public FtpStepDetailConfig getDetails(EQNetworkDetailedGeneration pDetailed) {
        // Returns null when there is no entry for the generation; a null key is accepted, since
        // HashMap allows it.
        return mDetails.get(pDetailed);
    }

    public EQDirection getDirection() {
        return mDirection;
    }

    @Override
    public EQService getService() {
        return EQService.FTP;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper) {

        // The permission context parameter is not passed on; the executor gets the context, this
        // config, the anonymous filter, the rule, the registry, the provider and the looper.
        return new FtpStepExecutor(pContext, this, pAnonymousFilter, pResultRule, pServices, kpiService, pLooper);
    }

    @Override
    public boolean requiresNetwork()
    {
        return true;
    }

    /**
     * @return True if direction is download, false otherwise
     */
    public boolean isDownload() {
        // INCOMING means download, and any other direction gives false; if mDirection is null,
        // this throws NullPointerException.
        return mDirection.equals(EQDirection.INCOMING);
    }

    /**
     * @return Test is the latency KPI is enabled or not
     */
    public boolean isLatencyEnabled() {
        return mLatencyEnabled;
    }

    public HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> getDetails() {
        return mDetails;
    }

    @Override
    public EQOnClickThroughputStepDetailTechnology getStepDetail(EQNetworkDetailedGeneration pDetailedGeneration) {
        // FtpStepDetailConfig is returned as an EQOnClickThroughputStepDetailTechnology, so the
        // lookup result is returned directly, or null when the generation has no entry.
        return getDetails(pDetailedGeneration);
    }

}
