/*
 * Runs an SMS sending step. Once the SMS permissions are confirmed, it builds an outgoing
 * EQSmsKpi, starts GPS collection if configured, and hands the KPI to an SmsSessionTask running on
 * a new thread. That task sends the finished KPI back through kpiHandler, whose callbacks run on
 * the handler's looper and forward it to reportKpiDelayed. Denied permissions instead produce a
 * KPI with endId 5, reported at once. onCancel forwards to the session task's stop.
 */
package com.v3d.equalcore.internal.scenario.sms;

import android.Manifest;
import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;

public class SmsStepExecutor extends EQBaseStepExecutor<SmsStepConfig> {

    private static final String v3dTag = "V3D-EQ-SMS-SSM";
    public final PermissionContext permissionChecker;

    // Declare the sessionTask
    public SmsSessionTask sessionTask;

    // The current KPI
    public EQSmsKpi kpi;

    /**
     * runStep requires all three before starting a session. getRequiredPermissions returns this
     * same array instance.
     */
    public static final String[] requiredPermissions = {
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS
    };

    // Create a handler to receive data
    public final SmsKpiHandler kpiHandler = new SmsKpiHandler() {

        @Override
        public void onKpiWithoutLocation(EQSmsKpi pNewKpi)
        {
            // Never collects GPS, and stamps the report with the time the message is handled.
            completeKpi(pNewKpi, false, System.currentTimeMillis());
        }

        @Override
        public void onKpiWithLocation(EQSmsKpi pNewKpi) {
            // GPS is reported only when the step config enables it, so a with-location message on
            // a GPS-disabled step reports none.
            completeKpi(pNewKpi, stepConfig.getGps().isEnabled(), System.currentTimeMillis());
        }
    };

    public SmsStepExecutor(Context context, SmsStepConfig stepConfig, KpiAnonymousFilter anonymousFilter,
                    KpiTerminationChecker terminationChecker, ManagerRegistry managerRegistry,
                    ProviderService pProviderManager, Looper executionLooper,
                    PermissionContext permissionChecker) {
        super(context, stepConfig, terminationChecker, managerRegistry, pProviderManager, anonymousFilter, executionLooper);
        this.permissionChecker = permissionChecker;
    }

    @Override
    public void runStep(EQServiceMode serviceMode, long scenarioId, int stepId) {
        EQLog.i(v3dTag, "Start SMS SSM");

        long beginTime = System.currentTimeMillis();

        // A session starts only when every required permission is granted. Otherwise a placeholder
        // KPI is reported immediately and sessionTask stays unset.
        if (permissionChecker.areAllPermissionsGranted(requiredPermissions)) {
            kpi = new EQSmsKpi(EQServiceMode.SSM);
            stepState.applyGpsStatus(kpi);

            // Start the GPS collection
            if (stepConfig.getGps().isEnabled()) {
                ensureGpsCollector(kpi);
            }

            kpi.getSmsKpiPart().setDirection(2);

            // The number is stored only when running is false. When running is true, the KPI
            // carries null.
            kpi.getSmsKpiPart().setPhoneNumber(running ? null : stepConfig.getNumber());

            // Run the task
            sessionTask = new SmsSessionTask(
                    getContext(),
                    kpiProvider,
                    kpiHandler,
                    stepConfig,
                    kpi,
                    simTracker,
                    scenarioId,
                    stepId);

            // The session runs on its own thread, so runStep returns at once. The result arrives
            // later through kpiHandler.
            Thread taskThread = new Thread(sessionTask, "THREAD_SMSStepExecutor_StartTask_" + beginTime);
            taskThread.start();
        } else {
            EQLog.w(v3dTag, "Permission denied");
            EQKpiBase dummy = createKpi(serviceMode, scenarioId, stepId, "denied permission");
            // Reported without GPS, using beginTime taken before the permission check.
            completeKpi(dummy, false, beginTime);
        }
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long scenarioId, int stepId, String code) {
        EQLog.i("V3D-EQ-SMS-SSM", "Cancel SMS SSM");

        // A fresh KPI, separate from the kpi field. It is marked outgoing, with endId 5 and the
        // given code as its termination code.
        EQSmsKpi pKpi = new EQSmsKpi(EQServiceMode.SSM);

        // Start and end values are recorded back to back because no session runs for this KPI.
        KpiCollector.getInstance().recordKpiWithIteration(pKpi, System.currentTimeMillis(), scenarioId, stepId, kpiProvider);

        KpiCollector.getInstance().recordEndKpis(pKpi,kpiProvider);

        pKpi.getSmsKpiPart().setDirection(2);
        pKpi.getSmsKpiPart().setEndId(5);
        pKpi.getSmsKpiPart().setTerminaisonCode(code);
        pKpi.getSmsKpiPart().setPhoneNumber(running ? null : stepConfig.getNumber());

        return pKpi;
    }

    @Override
    public String[] getRequiredPermissions(EQServiceMode serviceMode) {
        return requiredPermissions;
    }

    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long scenarioId, int stepId, String code) {
        return null;
    }

    @Override
    public boolean onCancel(String reason) {
        EQLog.i(v3dTag, "Stop SMS SSM");

        // Returns false when no session was started, such as after denied permissions. Otherwise
        // stop releases the receivers, timer and logcat, stops the providers and returns true.
        return sessionTask != null && sessionTask.stop(reason);
    }

    @Override
    public ArrayList<Resource> getResources() {
        ArrayList<Resource> resources = new ArrayList<>();
        resources.add(Resource.RADIO);
        return resources;
    }

    // Report the completed KPI
    private void completeKpi(EQKpiInterface completedKpi, boolean pDoCollectGps, long pStartTime) {
        reportKpiDelayed(completedKpi, pDoCollectGps, pStartTime);
    }
}
