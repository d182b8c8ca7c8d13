/*
 * Holds the URL and timeout for a web test step, alongside the shared step settings. The step
 * reports the WEB service and declares that it needs a network. getStepExecutor creates a
 * WebScenarioExecutor bound to this object, from which the executor reads the URL and timeout
 * through the getters. Both fields are final and are assigned once, in the constructor.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickWebStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.web.WebScenarioExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

/**
 * WEB step configuration
 */
public class WebStepConfig extends BaseStepConfig implements EQOnClickWebStepDetail {


    //---------------------------------------------------------
    // Members
    //---------------------------------------------------------
    /**
     * URL tested
     */
    public final String mUrl;

    /**
     * Timeout for step
     */
    public final int mTimeout;


    //---------------------------------------------------------
    // Constructor
    //---------------------------------------------------------
    public WebStepConfig(boolean pEnabled, boolean pRepeatable, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGpsConfig, String pUrl, int pTimeout, RoamingMode pRoamingMode) {
        // After the parent stores the shared settings, the URL is kept as a plain string. It is
        // not parsed or checked here, so a null or malformed value is stored unchanged.
        super(pEnabled, pRepeatable, pTriggers, pFilters, pGpsConfig, pRoamingMode);
        mUrl = pUrl;
        mTimeout = pTimeout;
    }


    //---------------------------------------------------------
    // Public methods
    //---------------------------------------------------------
    @Override
    public EQService getService() {
        return EQService.WEB;
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    public String getUrl() {
        // Returns the configured string unchanged.
        return mUrl;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pKpiTerminationChecker, PermissionContext pPermissionContext, KpiAnonymousFilter pKpiAnonymousFilter, ManagerRegistry pManagerRegistry, ProviderService pProviderService, Looper pLooper) {
        // The executor receives this config but not the PermissionContext. A new executor is
        // returned on each call, so callers should not expect to get the same instance twice.
        return new WebScenarioExecutor(pContext, this, pKpiAnonymousFilter, pKpiTerminationChecker, pManagerRegistry, pProviderService, pLooper);
    }

    /**
     * Returns the timeout exactly as given to the constructor, with no default applied when it is
     * zero.
     */
    public int getTimeOut() {
        return mTimeout;
    }
}
