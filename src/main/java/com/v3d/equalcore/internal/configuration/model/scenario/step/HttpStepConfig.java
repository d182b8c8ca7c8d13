/*
 * Configures an HTTP throughput step that can run in either direction, adding a direction, a
 * latency flag and a map of per-generation HttpStepDetailConfig entries to the shared step fields.
 * getStepExecutor builds an HttpStepExecutor around this config, and getStepDetail serves the same
 * per-generation entries to the on-click detail interface. Because requiresNetwork is true, any
 * HTTP step in a ScenarioConfig makes its network requirement 1.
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
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.http.HttpStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.HashMap;
import java.util.List;

public class HttpStepConfig extends BaseStepConfig implements EQOnClickThroughputStepDetail
{
    public final EQDirection mDirection;
    public final boolean mLatencyEnabled;
    /**
     * The caller's map is stored by reference in the constructor, so later changes to it show
     * through getDetails and getStepDetail.
     */
    public final HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> mDetails;

    public HttpStepConfig(boolean pMustByPass, boolean pWiFiModeEnabled, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGps, EQDirection pDirection, boolean pLatencyEnabled, HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> pDetails, RoamingMode roamingMode)
    {
        super(pMustByPass, pWiFiModeEnabled, pTriggers, pFilters, pGps, roamingMode);

        mDirection = pDirection;
        mLatencyEnabled = pLatencyEnabled;
        mDetails = pDetails;
    }

    public HttpStepDetailConfig getDetails(EQNetworkDetailedGeneration pDetailedGeneration)
    {
        // A plain map lookup: a generation with no configured entry yields null, which callers
        // must handle.
        return mDetails.get(pDetailedGeneration);
    }

    public EQDirection getDirection() {
        return mDirection;
    }

    @Override
    public EQService getService()
    {
        return EQService.HTTP;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper) {

        // Receives every argument except the permission context, which is dropped here; the
        // anonymous filter is passed before the termination rule.
        return new HttpStepExecutor(pContext, this, pAnonymousFilter, pResultRule, pServices, kpiService, pLooper);
    }

    @Override
    public boolean requiresNetwork()
    {
        return true;
    }

    /**
     * @return True if direction is download, false otherwise (HTTP can be Download/Upload)
     */
    public boolean isDownload() {
        // INCOMING gives true and every other direction gives false; a null direction throws
        // NullPointerException, because equals is called on it.
        return mDirection.equals(EQDirection.INCOMING);
    }

    /**
     * @return Test is the latency KPI is enabled or not
     */
    public boolean isLatencyEnabled() {
        return mLatencyEnabled;
    }

    public HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> getDetails() {
        return mDetails;
    }

    /**
     * @return technology details of the HTTP configuration
     */
    @Override
    public EQOnClickThroughputStepDetailTechnology getStepDetail(EQNetworkDetailedGeneration pDetailedGeneration) {
        // Delegates to the keyed lookup, so the returned technology detail is null when the
        // generation has no entry.
        return getDetails(pDetailedGeneration);
    }

}
