/*
 * Runs one voice-call scenario step and reports its KPI. runStep checks three things in turn: that
 * the SLM voice service is enabled, that the permissions are granted, and that the device reports
 * a GSM or CDMA phone type. A failed check is reported as a KPI from createKpi. Otherwise it
 * records a new voice KPI, starts GPS and network-info collection, and starts a VoiceCallTask that
 * reports back through callbackHandler. The handler forwards raw data to onRawData with codes 100
 * (start info), 200 (state), 300 (duration) and 400 (end), and on finish or abort it stops
 * collection and reports the KPI.
 */
package com.v3d.equalcore.internal.scenario.voice;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VoiceStepConfig;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.rawdata.VoiceCallRawData;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.resource.Resource;
import com.v3d.equalcore.internal.scenario.EQBaseStepExecutor;
import com.v3d.equalcore.internal.scenario.KpiTerminationChecker;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;

/**
 * Voice scenario step executor implementation
 */
public class VoiceStepExecutor extends EQBaseStepExecutor<VoiceStepConfig> {

    private static final String TAG = "V3D-EQ-VOICE-SSM";

    /**
     * Static, so every instance shares it. Each constructor overwrites it with the list for the
     * running OS version, and both runStep and getRequiredPermissions read that latest value.
     */
    public static String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};

    /*
     * Attributes
     */

    public final PermissionContext permissionChecker;
    /**
     * Stays null until runStep passes all its checks, so onCancel returns false for a step that
     * never started a call.
     */
    public VoiceCallTask voiceCallThread;
    /**
     * Created during construction through the no-argument Handler constructor, so its callbacks
     * run on the Looper of the thread that builds the executor.
     */
    public VoiceStepHandler callbackHandler = new VoiceStepHandler() {

        @Override
        public void onStart() {
        }

        @Override
        public void onAborted(EQVoiceKpi voiceKpi) {

            // Sends the end raw data before stopping network collection; onFinished does these two
            // steps in the opposite order.
            EQLog.d(TAG, "Aborted Voice Step");

            // Stop collection
            onRawData(0, 400, null);
            kpiProvider.stopCollecting(voiceKpi.getNetworkInfos());

            // Both branches report through reportKpiDelayed. The GPS branch also stops GPS and
            // activity collection, and the other branch logs the KPI first.
            if (stepConfig.getGps().isEnabled()) {
                kpiProvider.stopCollecting(voiceKpi.getGpsInfos());
                kpiProvider.stopCollecting(voiceKpi.getActivity());
                reportKpiDelayed(voiceKpi, false, System.currentTimeMillis());
            } else {
                // Log Kpi
                logAndSaveKpi(voiceKpi);
            }
        }

        @Override
        public void onFinished(EQVoiceKpi voiceKpi) {

            EQLog.d(TAG, "Finished Voice Step " + voiceKpi.getMode());

            // Stop collection
            kpiProvider.stopCollecting(voiceKpi.getNetworkInfos());
            onRawData(0, 400, null);

            if (stepConfig.getGps().isEnabled()) {
                boolean shouldNotify = true;

                // With location trigger 4, a location is collected after the call ends, and the
                // step finishes only from the listener below.
                if (stepConfig.getGps().getLocationTrigger() == 4) {
                    startGpsCollection(voiceKpi, new GpsKpiListener() {
                        @Override
                        public void onKpiError(EQKpiBase kpi, String reason) {
                            // A GPS error still finishes the step with the listener's KPI, so the
                            // step does not wait forever for a location.
                            notifyFinished(kpi, System.currentTimeMillis());
                        }

                        @Override
                        public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
                            // This callback is not used in this case
                        }

                        @Override
                        public void onKpiReady(EQKpiBase kpi) {
                            notifyFinished(kpi, System.currentTimeMillis());
                        }
                    });
                    // Suppresses the notifyFinished below; the listener sends it once the GPS
                    // result arrives, so the step is not reported twice.
                    shouldNotify = false;
                } else {
                    // The result of stopGpsTracking decides whether this method notifies at once.
                    shouldNotify = stopGpsTracking(voiceKpi);
                }

                // Send Kpi to callback
                if (shouldNotify) {
                    // Without GPS, the step ends through logAndSaveKpi rather than notifyFinished.
                    notifyFinished(voiceKpi, System.currentTimeMillis());
                }
            } else {
                // Log Kpi
                logAndSaveKpi(voiceKpi);
            }
        }

        @Override
        public void onDuration(int currentDurationS) {

            // Wraps the elapsed seconds into raw data sent with code 300.
            VoiceCallRawData voiceCallRawData = new VoiceCallRawData();
            voiceCallRawData.setCurrentDuration(currentDurationS);
            onRawData(0, 300, voiceCallRawData);
        }

        @Override
        public void onStateChanged(int state) {

            // Wraps the new call state into raw data sent with code 200.
            VoiceCallRawData voiceCallRawData = new VoiceCallRawData();
            voiceCallRawData.setState(state);
            onRawData(0, 200, voiceCallRawData);
        }
    };

    /**
     * Create a new VoiceStepExecutor
     *
     * @param context                   Application context.
     * @param stepConfig                step Configuration model.
     * @param kpiAnonymousFilter        KPI filter to anonymise the Kpi
     * @param kpiTerminationChecker     Checker for Kpi end criterion
     * @param managerRegistry           Internal manager registry.
     * @param kpiProvider               Kpi collection broker
     * @param executorHandlerLooper     Looper where delayed callback responses are
     * @param permissionContext permissionContext context
     */
    public VoiceStepExecutor(Context context, VoiceStepConfig stepConfig, KpiAnonymousFilter kpiAnonymousFilter, KpiTerminationChecker kpiTerminationChecker, ManagerRegistry managerRegistry, ProviderService kpiProvider, Looper executorHandlerLooper, PermissionContext permissionContext) {
        super(context, stepConfig, kpiTerminationChecker, managerRegistry, kpiProvider, kpiAnonymousFilter, executorHandlerLooper);
        this.permissionChecker = permissionContext;
        // Required permissions depend on the OS version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 on, ANSWER_PHONE_CALLS joins the list. The order differs from the
            // field's initial value, but the list is checked as one group.
            permissions = new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            permissions = new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.READ_PHONE_STATE};
        }
    }


    /**
     * Get the phone type of the device
     *
     * @return the phone type, or null if the telephony service is not available
     */
    private Integer collectIpBeforeRunning() {
        // Uses the application context's telephony service. A null service gives null, which
        // runStep treats like an unsupported phone type.
        TelephonyManager telephonyManager = ((TelephonyManager)
                getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager != null ? telephonyManager.getPhoneType() : null;
    }

    @Override
    public ArrayList<Resource> getResources() {

        // Lock radio resource
        ArrayList<Resource> resources = new ArrayList<>();
        // Returns a new list holding only RADIO on every call.
        resources.add(Resource.RADIO);

        return resources;
    }

    @Override
    public boolean onCancel(final String cancelReason) {

        // Returns true whenever runStep has created a task, whatever state that task is in.
        if (voiceCallThread != null) {
            voiceCallThread.abortCall(cancelReason);
            return true;
        }
        return false;
    }

    @Override
    public void runStep(EQServiceMode serviceMode, long scenarioId, int iterationNumber) {

        EQLog.i(TAG, "Start " + serviceMode + " Voice Step");

        // The checks run in this order, and the first one that fails reports a KPI and returns
        // before any collection starts.
        if (!stepConfig.isSlmEnable()) {
            EQKpiBase voiceKpi = createKpi(serviceMode, scenarioId, iterationNumber, "SLM Voice service must be enabled");
            reportKpiDelayed(voiceKpi, false, System.currentTimeMillis());
            return;
        }

        // All permissions are passed as one group.
        if (!permissionChecker.areAllGroupsGranted(new String[][]{permissions})) {
            EQKpiBase eqKpi = createKpi(serviceMode, scenarioId, iterationNumber, "User doesn't have required permissions to start a voice call");
            reportKpiDelayed(eqKpi, false, System.currentTimeMillis());
            return;
        }

        // Check if the device is able to manage phone call
        Integer ipType = collectIpBeforeRunning();
        // The null check comes first because the comparisons unbox the Integer. For example, a
        // device reporting PHONE_TYPE_NONE or PHONE_TYPE_SIP fails here with the "ability to make
        // phone calls" reason.
        if ((ipType == null) || (ipType != TelephonyManager.PHONE_TYPE_GSM && ipType != TelephonyManager.PHONE_TYPE_CDMA)) {
            EQKpiBase voiceKpi = createKpi(serviceMode, scenarioId, iterationNumber, "The device doesn't have the ability to make phone calls");
            reportKpiDelayed(voiceKpi, false, System.currentTimeMillis());
            return;
        }

        // Only OCM mode signals readiness, and it does so before the KPI is created.
        if (serviceMode == EQServiceMode.OCM) {
            onScenarioStepReady();
        }

        // Init the Kpi
        EQVoiceKpi voiceKpi = new EQVoiceKpi(serviceMode);
        // GPS status is applied before the KPI start is recorded with the timestamp, scenario id
        // and iteration.
        stepState.applyGpsStatus(voiceKpi);
        KpiCollector.getInstance().recordKpiWithIteration(voiceKpi, System.currentTimeMillis(), scenarioId, iterationNumber, kpiProvider);

        // Start GPS collection
        if (stepConfig.getGps().isEnabled()) {
            // GPS is started only under the same condition the callbacks use to stop it.
            ensureGpsCollector(voiceKpi);
        }

        // Start polling state based kpis
        kpiProvider.startCollecting(voiceKpi.getNetworkInfos());

        // Start a thread that will pass the phone call
        voiceCallThread = new VoiceCallTask(getContext(), serviceMode, callbackHandler, stepConfig, voiceKpi, kpiProvider, permissionChecker);
        // The task receives callbackHandler, so every call result reaches this executor through
        // the handler messages.
        voiceCallThread.start();

        // Report start info
        VoiceCallRawData voiceCallRawData = new VoiceCallRawData();
        voiceCallRawData.setPhoneNumber(stepConfig.getPhoneNumber());
        voiceCallRawData.setDuration(stepConfig.getTimeOut());
        // Code 100 carries the configured number and timeout as the planned duration, and it is
        // sent after the task is started.
        onRawData(0, 100, voiceCallRawData);
    }

    @Override
    public EQKpiBase createKpi(EQServiceMode serviceMode, long scenarioId, int iterationNumber, String cancelReason) {

        // Logs "Cancel" for every failure this method builds, not only for cancellations.
        EQLog.i(TAG, "Cancel SSM Voice Step");

        // Create Kpi
        EQVoiceKpi voiceKpi = new EQVoiceKpi(serviceMode);
        KpiCollector kpiCollector = KpiCollector.getInstance();
        kpiCollector.recordKpiWithIteration(voiceKpi, System.currentTimeMillis(), scenarioId, iterationNumber, kpiProvider);
        // Start and end are recorded at once, so the failure KPI has zero length.
        kpiCollector.recordEndKpis(voiceKpi, kpiProvider);

        // End details
        voiceKpi.getVoiceKpiPart().setEndId(6);
        voiceKpi.getVoiceKpiPart().setTerminaisonCode(cancelReason);

        return voiceKpi;
    }

    /**
     * Always returns null.
     */
    @Override
    public EQKpiBase createFallbackKpi(EQServiceMode serviceMode, long scenarioId, int iterationNumber, String rootCause) {
        // There are no fallbackKpi for voice scenario steps.
        return null;
    }

    /**
     * Log Kpi and save it
     *
     * @param voiceKpi Base Kpi
     */
    private void logAndSaveKpi(EQVoiceKpi voiceKpi) {
        // Logging
        EQLog.i(TAG, "Save Kpi : " + voiceKpi);

        // Reported with false and the current time, the same as the failure paths in runStep.
        reportKpiDelayed(voiceKpi, false, System.currentTimeMillis());
    }

    @Override
    public String[] getRequiredPermissions(EQServiceMode eqServiceMode) {
        // Ignores the mode and returns the shared static array as the latest constructor set it.
        return permissions;
    }
}
