/*
 * Configures a pause step that carries only a duration: it builds a PauseStepExecutor from this
 * config, names no service and needs no network. getDuration and getTime both return the same
 * stored value.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickPauseStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.pause.PauseStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;

public class PauseStepConfig extends BaseStepConfig implements EQOnClickPauseStepDetail
{
    public final int mDuration;

    public PauseStepConfig(int pDuration, RoamingMode roamingMode) {
        // Pause steps always bypass user activity, never enable WiFi mode, and start with empty
        // trigger and filter lists and a default GpsConfig, so only the duration and the roaming
        // mode come from the caller.
        super(true, false, new ArrayList<StepTriggerConfig>(), new ArrayList<StepFilterConfig>(), new GpsConfig(), roamingMode);

        mDuration = pDuration;
    }

    public int getDuration() {
        return mDuration;
    }

    @Override
    public EQService getService()
    {
        // Returns null rather than an EQService, so callers of getService must handle null for
        // pause steps.
        return null;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pResultRule, PermissionContext pPermissionContext, KpiAnonymousFilter pAnonymousFilter, ManagerRegistry pServices, ProviderService kpiService, Looper pLooper)
    {
        return new PauseStepExecutor(pContext, this, pAnonymousFilter, pResultRule, pServices, kpiService, pLooper);
    }

    @Override
    public boolean requiresNetwork()
    {
        return false;
    }


    /**
     * Returns the same field as getDuration.
     */
    public int getTime() {
        return mDuration;
    }
}
