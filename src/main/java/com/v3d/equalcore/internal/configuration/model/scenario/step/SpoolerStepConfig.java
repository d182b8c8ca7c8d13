/*
 * Describes a spooler step that has no settings of its own. The constructor fixes it as enabled
 * and not repeatable, with empty trigger and filter lists and a default GpsConfig, so only the
 * roaming mode varies between instances. The step declares that it needs a network and maps to no
 * EQService. It builds a SpoolerStepExecutor that receives this config and every runtime
 * collaborator except the PermissionContext.
 */
package com.v3d.equalcore.internal.configuration.model.scenario.step;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickSpoolerStepDetail;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.step.spooler.SpoolerStepExecutor;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;

/**
 * Specific configuration for Spooler
 */
public class SpoolerStepConfig extends BaseStepConfig implements EQOnClickSpoolerStepDetail {

    public SpoolerStepConfig(RoamingMode pRoamingMode) {
        // New ArrayList instances are created for each object, so no two spooler configs share the
        // same trigger or filter list.
        super(true, false, new ArrayList<>(), new ArrayList<>(), new GpsConfig(), pRoamingMode);
    }

    @Override
    public boolean requiresNetwork() {
        return true;
    }

    /**
     * Returns null rather than an EQService value, so any code mapping steps to services must
     * handle a null result for this step.
     */
    @Override
    public EQService getService() {
        // No service matching for Spooler
        return null;
    }

    @Override
    public EQBaseStepExecutor getStepExecutor(Context pContext, KpiTerminationChecker pKpiTerminationChecker, PermissionContext pPermissionContext, KpiAnonymousFilter pKpiAnonymousFilter, ManagerRegistry pManagerRegistry, ProviderService pProviderService, Looper pLooper) {
        // A new executor is created on every call, and the PermissionContext parameter is not
        // passed on.
        return new SpoolerStepExecutor(pContext, this,pKpiAnonymousFilter, pKpiTerminationChecker, pManagerRegistry, pProviderService, pLooper);
    }

}
