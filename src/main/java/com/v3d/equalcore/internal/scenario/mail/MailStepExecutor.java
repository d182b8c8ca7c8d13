/*
 * Runs a mail-sending measurement step and turns it into a mail KPI. runStep creates the KPI,
 * starts the collectors and starts a MailTask on its own thread. The task reports back through
 * pauseHandler, which calls onTick here to close and report the KPI. onCancel stops the collectors
 * and aborts the task. createKpi builds an already-ended KPI without sending anything.
 */
package com.v3d.equalcore.internal.scenario.mail;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQMailKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.scenario.pause.PauseHandler;
import com.v3d.equalcore.internal.scenario.pause.PauseListener;
import com.v3d.equalcore.internal.utils.StringUtils;

import java.util.ArrayList;

/**
 * Runs one mail step: it builds the mail KPI, starts the collectors and sends the mail on a worker
 * thread. The task reports back through pauseHandler when the send is over.
 */
public class MailStepExecutor extends EQBaseStepExecutor<MailStepConfig> implements PauseListener
{
    /**
     * Null until runStep runs, so onCancel returns false before the step has started.
     */
    public MailTask mailTask;

    /**
     * Set by runStep or createKpi; onTick dereferences it, so it relies on runStep having run
     * first.
     */
    public EQMailKpi kpi;

    public final PauseHandler pauseHandler;


    public MailStepExecutor(Context context, MailStepConfig stepConfig, KpiAnonymousFilter kpiAnonymousFilter, KpiTerminationChecker kpiTerminationChecker, ManagerRegistry managerRegistry, ProviderService kpiProvider, Looper handlerLooper)
    {
        super(context, stepConfig, kpiTerminationChecker, managerRegistry, kpiProvider, kpiAnonymousFilter, handlerLooper);
        // Passing this as the listener means the task's scheduleTick ends up in onTick on
        // handlerLooper's thread rather than on the worker thread.
        pauseHandler = new PauseHandler(this, handlerLooper);

    }

    @Override
    public void runStep(EQServiceMode serviceMode, long scenarioStartDate, int mStepIdx) {
        EQLog.i("V3D-EQ-MAIL-SSM", "Start step mail");

        // The KPI is always built in SSM mode; the serviceMode argument only decides how the GPS
        // collectors are started below.
        kpi = new EQMailKpi(EQServiceMode.SSM);
        stepState.applyGpsStatus(this.kpi);

        //Construct the kpi
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), scenarioStartDate, mStepIdx, kpiProvider);

        //Start collector
        if (stepConfig.getGps().isEnabled()) {
            //If ssm then create listener - service mode will be done by scenario service
            if (serviceMode == EQServiceMode.SSM) {
                // In SSM mode the GPS and activity collectors are left to the scenario service; in
                // other modes they are started directly.
                ensureGpsCollector(kpi);
            } else { //if not, start collecting here
                kpiProvider.startCollecting(kpi.getGpsInfos());
                kpiProvider.startCollecting(kpi.getActivity());
            }
        }

        // Network info is collected whether or not GPS is enabled, and onCancel and onTick both
        // stop it.
        kpiProvider.startCollecting(kpi.getNetworkInfos());

        //Start running the task
        mailTask = new MailTask(getContext(), pauseHandler, kpi, stepConfig, kpiProvider);

        // The send blocks, so it runs on a separate thread.
        Thread task = new Thread(mailTask, StringUtils.toName(StringUtils.newStringBuilder("THREAD_MailStepExecutor_StartTask_")));
        task.start();

    }

    @Override
    public boolean onCancel(String reason) {

        if (kpi != null) {

            //Stop the listeners if needed
            if (stepConfig.getGps().isEnabled()) {
                kpiProvider.stopCollecting(kpi.getGpsInfos());
                kpiProvider.stopCollecting(kpi.getActivity());
            }
            kpiProvider.stopCollecting(kpi.getNetworkInfos());
        }

        //Cancel the thread if possible
        if (mailTask != null) {
            // Any cause other than 1 sets the task's aborted flag, so the task's KPI ends with end
            // id 5 (1 would mean a timeout, end id 4).
            mailTask.abort(2, reason);
            return true;
        }

        return false;
    }

    /**
     * The step declares only the data resource.
     */
    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> resources = new ArrayList<Resource>();
        resources.add(Resource.DATA);
        return resources;
    }

    /**
     * Reached through pauseHandler after the task's finish schedules a tick.
     */
    @Override
    public void onTick() {

        //end kpi
        KpiCollector.getInstance().recordEndKpis(kpi,kpiProvider);

        //Stop listeners
        kpiProvider.stopCollecting(kpi.getNetworkInfos());

        //report kpi
        reportKpiDelayed(kpi, stepConfig.getGps().isEnabled(), System.currentTimeMillis());

        EQLog.i("V3D-EQ-SCENARIO", "Mail step finished");
    }

    @Override
    public EQKpiBase createKpi (EQServiceMode serviceMode, long scenarioStartDate, int mStepIdx, String terminationCode){
        EQLog.v("V3D-EQ-MAIL-SSM", "cancel");

        // Builds a KPI for a step that never ran: it is recorded and ended at once, with no
        // collectors and no task.
        kpi = new EQMailKpi(EQServiceMode.SSM);
        KpiCollector.getInstance().recordKpiWithIteration(kpi, System.currentTimeMillis(), scenarioStartDate, mStepIdx, kpiProvider);

        KpiCollector.getInstance().recordEndKpis(kpi, kpiProvider);
        //Set end id parameters
        kpi.getMailKpiPart().setEndId(5);
        kpi.getMailKpiPart().setTerminaisonCode(terminationCode);


        return kpi;
    }

    @Override
    public EQKpiBase createFallbackKpi (EQServiceMode serviceMode, long scenarioStartDate, int mStepIdx, String terminationCode){
        // This step provides no fallback KPI.
        return null;
    }
}
