package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

/**
 * Holds the settings common to every step kind; subclasses supply the service and the executor.
 * Lists and the GPS config are stored as given, not copied, so later changes by the caller show
 * through the getters.
 */
public abstract class BaseStepConfig implements StepConfig
{
    /**
     * Trigger list for the current step configuration
     */
    public final List<StepTriggerConfig> mTriggers;

    /**
     * Filters list for the current step configuration
     */
    public final List<StepFilterConfig> mFilters;

    /**
     * GPS configuration related to the current step
     */
    public final GpsConfig mGps;

    /**
     * Type of roaming wanted for this step according to roaming mode feature
     */
    public final RoamingMode mRoamingMode;

    /**
     * indicate if user activity related changes (device screened on/off, battery) may have any effect when deciding
     * to launch the scenario
     */
    public final boolean mMustByPassUserActivity;

    /**
     * Is KPI allowed to be performed while staying on WiFi connection
     */
    public final boolean mWiFiModeEnabled;

    /**
     * Arguments are not checked; nulls are kept and returned as null by the getters.
     */
    public BaseStepConfig(boolean pMustByPass, boolean pWiFiModeEnabled, List<StepTriggerConfig> pTriggers, List<StepFilterConfig> pFilters, GpsConfig pGps, RoamingMode roamingMode)
    {
        mMustByPassUserActivity = pMustByPass;
        mWiFiModeEnabled = pWiFiModeEnabled;
        mTriggers = pTriggers;
        mFilters = pFilters;
        mGps = pGps;
        mRoamingMode = roamingMode;
    }

    public List<StepFilterConfig> getFilters()
    {
        return mFilters;
    }

    @Override
    public GpsConfig getGps() {
        return mGps;
    }

    @Override
    public RoamingMode getRoamingMode() {
        return mRoamingMode;
    }

    public List<StepTriggerConfig> getTriggers()
    {
        return mTriggers;
    }

    public boolean isMustByPassUserActivity()
    {
        return mMustByPassUserActivity;
    }

    public boolean isWiFiModeEnabled()
    {
        return mWiFiModeEnabled;
    }

    /**
     * Default is no network. FTP, HTTP and mail steps override this with true, which makes
     * ScenarioConfig.getNetworkRequirement return 1 for any scenario containing them.
     */
    @Override
    public boolean requiresNetwork()
    {
        return false;
    }

    /**
     * Each subclass names its service; a pause step returns null here.
     */
    @Override
    public abstract EQService getService();

    @Override
    public abstract EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper);

}
