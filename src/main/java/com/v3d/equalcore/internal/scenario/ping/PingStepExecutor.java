package com.v3d.equalcore.internal.scenario.ping;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;
import com.v3d.equalcore.internal.scenario.pause.PauseListener;

import java.util.ArrayList;

/**
 * Runs one ping step on its own PingTask thread. The result comes back through the PauseHandler as
 * onTick, on the looper given to the constructor.
 */
public class PingStepExecutor extends EQBaseStepExecutor<PingStepConfig> implements PauseListener {


    /**
     * Pause handler
     */
    public final PauseHandler pauseHandler;

    /**
     * Kpi built
     */
    public EQPingKpi kpi;

    /**
     * Ping task
     */
    public PingTask pingTask;
    /**
     * The constructor
     *
     * @param pContext               The context this step have access to
     * @param pConfig                The pConfig of this step
     * @param pKpiAnonymousFilter    The kpi anonymous filter to apply
     * @param pKpiTerminationChecker The termination checker
     * @param pGpsProvider           The manager registry
     * @param pNetworkProvider       The provider service
     * @param pLooper                The looper used by the pause handler
     */
    public PingStepExecutor(Context pContext, PingStepConfig pConfig,KpiAnonymousFilter pKpiAnonymousFilter,KpiTerminationChecker pKpiTerminationChecker,
    ManagerRegistry pGpsProvider, ProviderService pNetworkProvider, Looper pLooper) {
        super(pContext, pConfig, pKpiTerminationChecker,pGpsProvider, pNetworkProvider,pKpiAnonymousFilter,pLooper);

        // PingTask calls scheduleTick on this handler when it ends. The handler then runs onTick
        // on pLooper, so the finishing work happens on that looper's thread and not on the ping
        // thread.
        pauseHandler = new PauseHandler(this, pLooper);
    }

    /**
     * Starts the step: creates the kpi and starts the ping task.
     *
     * @param pMode the mode in which this step is started
     * @param pSessionStartTimestamp  The session start timestamp
     * @param pCurrentRetry The current retry number
     */
    @Override
    public void runStep(EQServiceMode pMode, long pSessionStartTimestamp, int pCurrentRetry) {
        // Create instance
        kpi = new EQPingKpi(pMode);

        // Register the kpi in the step state
        stepState.applyGpsStatus(kpi);

        // Collect GPS data
        if (stepConfig.getGps().isEnabled()) {
            // GPS collection starts only when configured. onCancel checks the same flag before
            // stopping the GPS parts.
            ensureGpsCollector(kpi);
        }

        // Collect network infos data
        kpiProvider.startCollecting(kpi.getNetworkInfos());

        // Fill kpi time
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), pSessionStartTimestamp, pCurrentRetry, kpiProvider);

        // Start ping task
        pingTask = new PingTask(pauseHandler, kpi, stepConfig);

        // Start thread which will ping the endpoint
        pingTask.start();
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode pMode, long pSessionStartTimestamp, int pCurrentRetry, String pTerminationCode) {
        // Builds a KPI without running any ping. This replaces the kpi field, so onTick or
        // onCancel will afterwards see this instance.
        return buildKpi(stepConfig, pMode, pSessionStartTimestamp, pCurrentRetry, pTerminationCode, -1);
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode pMode, long pSessionStartTimestamp, int pCurrentRetry, String pTerminationCode) {
        // Same result as the fallback KPI. The -1 parent step index is ignored by buildKpi.
        return buildKpi(stepConfig, pMode, pSessionStartTimestamp, pCurrentRetry, pTerminationCode, -1);
    }

    /**
     * Get the list of needed resource for this step
     *
     * @return The list of needed resource for this step
     */
    @Override
    public ArrayList<Resource> getResources() {
        // A ping needs only data connectivity.
        ArrayList<Resource> res = new ArrayList<>();
        res.add(Resource.DATA);
        return res;
    }

    /**
     * Executed when the step is cancelled
     *
     * @param pCancelCode The error code for cancel
     * @return true if a running ping task was aborted
     */
    @Override
    public boolean onCancel(String pCancelCode) {
        // No task was ever started, or its thread has already ended. There is nothing to abort,
        // and false tells the caller no cancel took place.
        if (pingTask == null || pingTask.getState()  == Thread.State.TERMINATED) {
            return false;
        }

        // Fill kpi
        if (kpi != null){
            // Stop GPS collect
            if (stepConfig.getGps().isEnabled()) {
                // Guarded by the same GPS flag that runStep checks.
                kpiProvider.stopCollecting(kpi.getGpsInfos());
                kpiProvider.stopCollecting(kpi.getActivity());
            }
            // Stop network
            kpiProvider.stopCollecting(kpi.getNetworkInfos());
        }

        // 2 = cancelled
        pingTask.abort(2, pCancelCode);
        // Abort only sets flags and closes the socket. The task thread still finishes runPing and
        // calls notifyFinished, so onTick still records the end KPIs.
        return true;
    }

    /**
     * Called by the pause handler when the ping task has finished
     */
    @Override
    public void onTick() {
        // Fill kpi
        kpiProvider.fillKpi(kpi.getIpAddressKpiPart());
        kpiProvider.stopCollecting(kpi.getNetworkInfos());  //stop AFTER ip address is fetched

        // Record end kpis
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);

        // Notify listeners
        reportKpiDelayed(kpi, stepConfig.getGps().isEnabled(), System.currentTimeMillis());
    }

    /**
     * Build KPIPing kpi object
     *
     * @param pStepConfig      Configuration Step
     * @param pMode            Mode associate at this step
     * @param pStartTimestamp  Start timestamp of this step
     * @param pCurrentRetry    Index of Retry
     * @param pEndCode         String to describe a custom status code retrieve
     * @param pParentStepIndex Unused
     * @return EQKpiBase object build
     */
    private EQKpiBase buildKpi(PingStepConfig pStepConfig, EQServiceMode pMode, long pStartTimestamp, int pCurrentRetry, String pEndCode, int pParentStepIndex) {

        // Create instance
        kpi = new EQPingKpi(pMode);

        // Fill kpi time
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), pStartTimestamp, pCurrentRetry, kpiProvider);
        // End KPIs are recorded right after the start, because no ping runs for this KPI.
        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);

        // Fill kpi
        kpi.getPingKpiPart().setTimeout(pStepConfig.getTimeout());
        kpi.getPingKpiPart().setUrl(pStepConfig.getUrl());
        // End id 5 is the same value PingTask sets for an aborted run. pEndCode carries the
        // reason.
        kpi.getPingKpiPart().setEndId(5);
        kpi.getPingKpiPart().setTerminaisonCode(pEndCode);
        return kpi;
    }
}
