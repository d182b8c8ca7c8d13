package com.v3d.equalcore.internal.scenario.step.spooler;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.spooler.KpiSpooler;
import com.v3d.equalcore.internal.spooler.SendResultListener;

import java.util.ArrayList;

/**
 * Scenario step that pushes the KPIs already held by the spooler. It builds no KPI of its own, so
 * both KPI factories below return null.
 */
public class SpoolerStepExecutor extends EQBaseStepExecutor<SpoolerStepConfig> {

    public final KpiSpooler spooler;

    public SpoolerStepExecutor(Context context,
                               SpoolerStepConfig configuration,
                               KpiAnonymousFilter kpiAnonymousFilter,
                               KpiTerminationChecker kpiTerminationChecker,
                               ManagerRegistry managerRegistry,
                               ProviderService provider,
                               Looper looper) {
        super(context,
                configuration,
                kpiTerminationChecker,
                managerRegistry,
                provider,
                kpiAnonymousFilter,
                looper);
        this.spooler = managerRegistry.getSpoolerManager();
    }

    /**
     * Only the data resource is requested for this step.
     */
    @Override
    public ArrayList<Resource> getResources() {
        return new ArrayList<Resource>() {{
            add(Resource.DATA);
        }};
    }

    @Override
    public void runStep(EQServiceMode serviceMode, long sequenceStartDate, final int repetitionCounter) {
        // Readiness is signalled before the send starts, because the send completes later through
        // the listener.
        onScenarioStepReady();
        // All four outcomes (success, nothing to send, functional error, technical error) end the
        // step the same way with no KPI. The caller cannot tell them apart.
        spooler.sendAllKpis(new SendResultListener() {
            @Override
            public void onFunctionalError(EQFunctionalException e) {
                reportKpi(null, false);
            }

            @Override
            public void onNoDataToSend() {
                reportKpi(null, false);
            }

            @Override
            public void onSuccess() {
                reportKpi(null, false);
            }

            @Override
            public void onTechnicalError(EQTechnicalException e) {
                reportKpi(null, false);
            }
        });
    }

    /**
     * Does nothing and returns false. A send already in progress is left running.
     */
    @Override
    public boolean onCancel(String scenarioId) {
        return false;
    }

    /**
     * Matches the null KPI passed to reportKpi above.
     */
    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long sequenceStartDate, int repetitionCounter, String status) {
        return null;
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long sequenceStartDate, int repetitionCounter, String status) {
        return null;
    }
}
