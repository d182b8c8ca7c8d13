package com.v3d.equalcore.internal.configuration.model.scenario;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.io.Serializable;
import java.util.List;

/**
 * Base type for all step scenario step
 */
public interface StepConfig extends Serializable, EQOnClickStepDetail
{
    /**
     * @return Filters defined in the step
     */
    List<StepFilterConfig> getFilters();

    /**
     * @return GPS configuration defined in the step
     */
    GpsConfig getGps();

    /**
     * @return Type of roaming wanted for this step according to roaming mode feature
     */
    RoamingMode getRoamingMode();

    /**
     * @return triggers defined in the step
     */
    List<StepTriggerConfig> getTriggers();

    /**
     * @return true if Scenario shall be launched regardless of user activity (screened on, battery ...), is related
     * to feature "keep alive", does not have any effect when application is not in keep alive mode
     */
    boolean isMustByPassUserActivity();

    /**
     * @return Is KPI allowed to be performed while staying on WiFi connection
     */
    boolean isWiFiModeEnabled();

    /**
     * @return true if this step requires an Internet connection
     */
    boolean requiresNetwork();

    /**
     * @param pContext           Associated application context
     * @param pResultRule        Rule used to terminate scenario
     * @param pPermissionContext Permission context
     * @param pAnonymousFilter   K-Anonymous filter
     * @param registry           Kpi service registry
     * @param kpiProvider        KPI provider service
     * @param pLooper            Looper used to handle async method call
     * @return a suitable step executor
     */
    EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry registry, ProviderService kpiProvider, Looper pLooper);
}
