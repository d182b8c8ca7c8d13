/*
 * Turns telephony activity on an Android phone into one voice KPI per call, with optional GPS data
 * and a follow-up survey. Phone-state and outgoing-call broadcasts, radio call-log entries, a
 * 30-second outgoing-call timeout and idle notices all become VoiceCallInfo events queued through
 * VoiceHandler. Those events reach processCallEvent on the provider looper, which keeps the
 * activeCalls map of VoiceCallSession objects keyed by radio call id, along with currentCallId.
 * When a call goes IDLE or times out after going off-hook, onCallTerminated finalizes the session,
 * gathers error codes from the log parser, dispatches hangup events, sends the KPI and may ask for
 * a survey. start must run before any event arrives, and stop unregisters the receivers and drops
 * every open session.
 */
package com.v3d.equalcore.internal.provider.voice2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.survey.EQSurveyConsumer;
import com.v3d.equalcore.internal.SafeBroadcastReceiver;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallHangup;
import com.v3d.equalcore.internal.provider.events.EQVoiceCallStarted;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.voice.VoiceKpiCollector;
import com.v3d.equalcore.internal.provider.impl.voice.VoiceKpiSender;
import com.v3d.equalcore.internal.provider.impl.voice.utils.RadioCallLogParser;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallInfo;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallState;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.TechnologyBearerUpdater;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoWifiDurationCalculator;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceCallCategorizer;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataFilter;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataTracker;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceServiceState;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceSettingsReader;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;
import com.v3d.equalcore.internal.utils.ConnectivityUtils;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.v3d.equalcore.internal.utils.StringUtils;

/**
 * Provider that will listen for voice events.
 */
public class VoiceKpiProvider2 extends BaseKpiProvider<ProfileConfig> implements EQSurveyConsumer {

    /**
     * TAG for logging purpose.
     */
    private static final String TAG = "V3D-EQ-VOICE-SLM";

    /**
     * The Required permission for voice provider.
     */
    public static final String REQUIRED_PERMISSIONS[] = new String[]
            {
                    "android.permission.PROCESS_OUTGOING_CALLS",
                    "android.permission.READ_PHONE_STATE"
            };

    /**
     * Telephony manager used to observe voice information.
     */
    private final VoiceServiceState telephonyStateReader;
    /**
     * Sender.
     */
    private final VoiceKpiSender kpiSaver;
    /**
     * Current call received by the provider.
     */
    private final SparseArray<VoiceCallSession> activeCalls = new SparseArray<>();
    /**
     * To manage timer for Fail outgoing call detection.
     */

    private Timer timeoutTimer;
    /**
     * Created on each start and reports parsed radio log entries through callHandler;
     * onCallTerminated asks it for the error codes and fail reasons of a finished call, so a call
     * can only be terminated after start has run.
     */
    private RadioCallLogParser callTracker;

    /**
     * The receiver registered in start for both intent actions; stop sets this to null, and the
     * receiver compares itself with this field to detect that it is no longer the active instance.
     */
    private CallStateReceiver callReceiver;

    /**
     * Set to true when a valid call outside an EQVoiceTask ends; shouldShowSurvey and askForSurvey
     * both require it, and it is cleared again once the survey has been asked for.
     */
    private boolean surveyRequested = false;

    /**
     * To store current call ID. Needed for some modems that don't fill
     * the call ID.
     */
    private int currentCallId = 0;

    /**
     * Every call event, whether from broadcasts, the timer or the log parser, passes through this
     * handler, so processCallEvent always runs on the provider looper in the order the events were
     * sent.
     */
    private final VoiceHandler callHandler;

    /**
     * Service registry.
     */
    private final ManagerRegistry serviceRegistry;

    /**
     * The same ProviderService given to the base class; it is also handed to the GPS collector and
     * to every new VoiceCallSession.
     */
    private final ProviderService eventDispatcher3;

    /**
     * Handler for main looper
     */
    private final Handler mainHandler;

    /**
     * Used only when the GPS location trigger is 4, to collect a position for the KPI of a call
     * that has just ended.
     */
    private final VoiceKpiCollector gpsCollector2;

    /**
     * Passed to each new session and to isNotUssdCall when onCallTerminated decides whether a
     * finished call yields a KPI.
     */
    private final KpiAnonymousFilter anonymousFilter;

    /**
     * Builds the collaborators only; no receiver, parser or survey consumer is registered until
     * start runs.
     */
    public VoiceKpiProvider2(final Context context, ProfileConfig profile, KpiAnonymousFilter anonymousFilter,
                             EngineController engineController, PermissionContext permissionContext, ProviderService.ProviderEventListener listener, Looper looper,
                             ProviderService eventDispatcher, ManagerRegistry serviceRegistry) {
        super(context, profile, engineController, permissionContext, eventDispatcher, looper, listener, 2);
        this.serviceRegistry = serviceRegistry;
        this.eventDispatcher3 = eventDispatcher;
        this.kpiSaver = new VoiceKpiSender();

        // The READ_LOGS permission status is only logged here and does not change anything the
        // provider does.
        int status = context.checkCallingOrSelfPermission(Manifest.permission.READ_LOGS);
        // Bound to the looper passed in, the same one VoiceHandler uses, so call terminations
        // posted here run in sequence with the other call events.
        mainHandler = new Handler(looper);
        EQLog.v(TAG, "READ_LOGS permission status : " + ((status == PackageManager.PERMISSION_GRANTED) ? " granted" : " denied"));
        // Each new call builds a VoiceOverDataResolver on top of this reader to classify the call.
        telephonyStateReader = new VoiceServiceState((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        gpsCollector2 = new VoiceKpiCollector(context, profile.getGps(), eventDispatcher3, kpiSaver, looper);
        // The handler receives the provider as the first argument of onMessageReceived and
        // forwards each message to one of the static bridge methods near the end of the class.
        this.callHandler = new VoiceHandler(this, looper);
        this.anonymousFilter = anonymousFilter;
    }


    /**
     * Cancel of timeout timer.
     */
    private void cancelTimeoutTimer() {
        // The cancelled timer stays in the field until onNewOutgoingCall replaces it or
        // onCallTerminated/stop clears it; calling this twice is harmless.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * Will return true if survey should be asked.
     *
     * @return true if we should ask for some survey, false if not
     */
    private boolean shouldShowSurvey() {
        // Only checks that a "drop" or "caf" cell is configured, not which status the call ended
        // with; with surveyRequested true and a "drop" cell, a successful call still passes, and
        // askForSurvey then picks the "success" cell or falls back to "default".
        return surveyRequested &&
                (getConfig().getCell("drop") != null || getConfig().getCell("caf") != null);
    }

    private boolean isVoiceCapable() {
        // Used by checkPreconditions together with DeviceUtils.isPhoneDevice.
        final TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager.isVoiceCapable();
    }


    /**
     * The ids of the active calls, copied so that processing a call may remove it. Called with
     * activeCalls locked.
     */
    private int[] activeCallIds() {
        // A snapshot is needed because processCallEvent removes a session on IDLE; with keys {1,
        // 2}, processing call 1 would shrink the SparseArray so that keyAt(1) no longer exists
        // during a live iteration.
        int[] callIds = new int[activeCalls.size()];
        for (int i = 0; i < callIds.length; i++) {
            callIds[i] = activeCalls.keyAt(i);
        }
        return callIds;
    }

    /**
     * Close active calls.
     */
    private void terminateActiveCalls() {
        // Reached through VoiceHandler.sendIdleEvent; every open session receives a synthetic IDLE
        // with the current wall-clock time and an UNKNOWN direction, which runs the normal
        // termination path for each.
        synchronized (activeCalls) {
            for (int callId : activeCallIds()) {

                EQLog.i(TAG, "Log indicates the call is terminated");
                VoiceCallInfo logCall = new VoiceCallInfo(System.currentTimeMillis(),
                        callId, VoiceCallState.IDLE, null, EQDirection.UNKNOWN, true);

                processCallEvent(logCall);
            }
        }
    }

    /**
     * Returns the provider name.
     */
    public String getProviderIdentifier() {
        // This identifier is the key under which the provider registers as a survey consumer in
        // start, removes itself in stop, and names itself when showSurvey is called.
        return EQServiceFactory.toInternalService(EQService.VOICE).getConfigName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // The three events this provider dispatches itself: VOICE_CALL_STARTED when a session is
        // created, and the two hangup events when a valid call ends.
        HashSet<EQKpiEvents> events = new HashSet<>(1);
        events.add(EQKpiEvents.VOICE_CALL_HANGUP);
        events.add(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC);
        events.add(EQKpiEvents.VOICE_CALL_STARTED);
        return events;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> ret = new ArrayList<>(1);
        ret.add(EQVoiceKpi.class);
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkPreconditions() {
        // Both checks must pass: the device must be a phone and its TelephonyManager must report
        // voice capability.
        return DeviceUtils.isPhoneDevice(context) && isVoiceCapable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceiveSurvey(EQSurveyImpl surveyImpl, EQSurveyORM surveyOrm, int surveyId) {

        EQLog.i(TAG, "onReceiveSurvey()");

        // Called back by the survey manager once start has registered this provider as a consumer;
        // the survey result is written into its KPI by the manager, and a missing manager or
        // survey only logs a warning.
        EQSurveyImplManager surveyManager = serviceRegistry.getSurveyManager();

        if (surveyImpl == null || surveyManager == null) {
            EQLog.w(TAG, "No Survey Worker found");
            return;
        }

        EQLog.i(TAG, "Received survey Worker : " + surveyImpl);

        surveyManager.fillSurveyKpi(surveyImpl, surveyOrm);
    }


    @Override
    public void start() {
        // A second start while running returns at once, so receivers are never registered twice.
        if (running.get()) {
            EQLog.w("V3D-EQ-KPI-PROVIDER", "Voice service is already running");
            return;
        }

        if (!isEnabledByConfig()) {
            EQLog.i(TAG, "Service is disabled");
            return;
        }

        EQLog.i(TAG, "Service is enabled");

        // Returning before running is set leaves the provider stopped, so a later onStart call can
        // try again once permissions change.
        if (!isAvailable()) {
            EQLog.i(TAG, "Miss PROCESS_OUTGOING_CALLS & READ_PHONE_STATE permissions or phone capabilities");

            return;
        }
        // Marked running before the parser and receivers are set up, so an onStart call arriving
        // meanwhile sees the flag and does not start a second time.
        running.set(true);

        // A fresh parser is created on every start and delivers its results through callHandler.
        this.callTracker = new RadioCallLogParser(getContext(), callHandler);
        this.callTracker.radioLogMonitor.start();

        callReceiver = new CallStateReceiver();

        // The same receiver object is registered once per action; the single unregisterReceiver
        // call in stop removes both registrations.
        getContext().registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        getContext().registerReceiver(callReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));


        // A failure to register as survey consumer is only logged; call tracking keeps running
        // without surveys.
        try {
            EQSurveyImplManager surveyManager = serviceRegistry.getSurveyManager();
            if (surveyManager != null) {
                surveyManager.addSurveyConsumer(getProviderIdentifier(), this);
            }
        } catch (EQFunctionalException fce) {
            EQLog.d(TAG, "Can't add surveyConsumerInterface : " + fce);
        }
    }

    @Override
    public void stop() {
        // Each resource is checked for null, so stop can run on a provider that never started, as
        // onStart does when config or permissions rule it out.
        EQLog.i(TAG, "stopProvider");

        if (callReceiver != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // it is logged and ignored so the rest of the teardown still runs.
                this.getContext().unregisterReceiver(callReceiver);
            } catch (IllegalArgumentException e) {
                EQLog.d(TAG, e, "");
            }
            callReceiver = null;
        }

        try {
            EQSurveyImplManager surveyManager = serviceRegistry.getSurveyManager();
            if (surveyManager != null) {
                surveyManager.removeSurveyConsumer(getProviderIdentifier());
            }
        } catch (EQFunctionalException fce) {
            EQLog.d(TAG, "Can't unregister surveyConsumerInterface : " + fce);
        }

        if (callTracker != null) {
            callTracker.release();
        }

        // Open sessions are dropped without being finalized, so a call in progress at stop
        // produces no KPI or hangup event.
        activeCalls.clear();

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        running.set(false);
    }

    /**
     * Arms a 30-second timer and then queues the DIAL event; if no later phone-state broadcast or
     * log update cancels the timer, a TIMEOUT_IDLE event is queued instead.
     */
    private void onNewOutgoingCall(final VoiceCallInfo callInfo) {
        cancelTimeoutTimer();


        // Cancel the timer at call start. to be relaunched on next call end
        EQLog.d(TAG, "onNewOutgoingCall");

        // The current time is appended to the timer name so each outgoing call gets its own named
        // timer thread.
        timeoutTimer = new Timer(new StringBuilder("TIMER_VoiceKpiProvider_StartFailOutgoingCallDetection_").append(System.currentTimeMillis()).toString());

        // The TimerTask runs on the Timer's own thread, so it only queues a message on callHandler
        // and never touches activeCalls directly.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EQLog.v(TAG, "Timer reached : send TIMEOUT_IDLE");
                // The event uses call id 0, which processCallEvent makes the current id; an
                // outgoing DIAL sent with id -1 while currentCallId is 0 is stored under key 0, so
                // the timeout reaches that same session.
                callHandler.sendCallEvent(new VoiceCallInfo(System.currentTimeMillis(), 0, VoiceCallState.TIMEOUT_IDLE, null, EQDirection.UNKNOWN, false, true));
            }
        }, 30000L);

        // The DIAL event carries id -1 and is queued after the timer is armed; processCallEvent
        // replaces that id with currentCallId.
        callHandler.sendCallEvent(callInfo);
    }

    /**
     * A non-null error list cancels the outgoing-call timeout; its contents are only logged and do
     * not change any session.
     */
    private void onCallError(ArrayList<?> error) {

        if (error != null) {
            cancelTimeoutTimer();

            EQLog.i(TAG, "Receive a error for the last call (" + error + ")");
        }
    }

    private void onCallErrorIds(final ArrayList<Integer> ids) {
        onCallError(ids);
    }

    private void onCallErrorNumbers(final ArrayList<String> numbers) {
        onCallError(numbers);
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface kpi) {
        // Calling any of these three generic hooks throws; this provider produces its KPIs only
        // through onCallTerminated.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActiveFor(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpi) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reconciles the running state with config and permissions: it starts the provider when both
     * allow it and it is not already running, otherwise it calls stop.
     */
    @Override
    public void onStart() {

        /*
         * Will check permission or preference availability.
		 */
        EQLog.i(TAG, "alertPermissionsChange()");

        if (isEnabledByConfig() && permissionChecker.areAllPermissionsGranted(REQUIRED_PERMISSIONS)) {

            if (!running.get()) {
                start();
            }
        } else {
            stop();
        }
    }

    /**
     * Maps five message codes to provider methods; the provider reference comes with each message,
     * so the handler itself holds no call state.
     */
    public static class VoiceHandler extends WeakReferenceHandler<VoiceKpiProvider2> {

        private static final int MSG_NEW_LOG_RECEIVED = 100;
        private static final int MSG_CALL_ERROR_IDS = 200;
        private static final int MSG_CALL_IDLE_RECEIVED = 300;
        private static final int MSG_CALL_EVENT_RECEIVED = 400;
        private static final int MSG_CALL_ERROR_NUMBERS = 500;

        public VoiceHandler(VoiceKpiProvider2 reference, Looper looper) {
            super(reference, looper);
        }

        public void sendErrorNumbers(final ArrayList<String> msisdns) {
            Message msg = obtainMessage(MSG_CALL_ERROR_NUMBERS, msisdns);
            sendMessage(msg);
        }

        @Override
        public void onMessageReceived(VoiceKpiProvider2 voiceKpiProvider, Message message) {


            // Each payload is copied into a new ArrayList because the bridge methods take
            // ArrayList, while message.obj is only cast to List.
            switch (message.what) {

                case MSG_CALL_ERROR_IDS: {
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (Integer id : (List<Integer>) message.obj) {
                        ids.add(id);
                    }
                    handleErrorIds(voiceKpiProvider, ids);
                }
                break;

                case MSG_CALL_ERROR_NUMBERS: {
                    ArrayList<String> numbers = new ArrayList<>();
                    for (String msisdn : (List<String>) message.obj) {
                        numbers.add(msisdn);
                    }

                    handleErrorNumbers(voiceKpiProvider, numbers);
                }
                break;

                case MSG_NEW_LOG_RECEIVED: {
                    ArrayList<VoiceCallInfo> infos = new ArrayList<>();
                    for (VoiceCallInfo info : (List<VoiceCallInfo>) message.obj) {
                        infos.add(info);
                    }

                    // Log entries are a full list of the calls the radio knows about, so onNewLogs
                    // also ends sessions that are missing from them.
                    handleNewLogs(voiceKpiProvider, infos, true);
                }
                break;

                case MSG_CALL_EVENT_RECEIVED: {
                    ArrayList<VoiceCallInfo> infos = new ArrayList<>();
                    for (VoiceCallInfo info : (List<VoiceCallInfo>) message.obj) {
                        infos.add(info);
                    }

                    // Single events from the receiver or the timeout carry no such list, so no
                    // session is ended by absence.
                    handleNewLogs(voiceKpiProvider, infos, false);
                }
                break;

                case MSG_CALL_IDLE_RECEIVED: {
                    // Ends every open session through terminateActiveCalls.
                    terminateCalls(voiceKpiProvider);
                }
                break;


            }
        }

        /**
         * Queues a request to end every open session; it carries no payload.
         */
        public void sendIdleEvent() {
            sendEmptyMessage(MSG_CALL_IDLE_RECEIVED);
        }

        /**
         * The caller's list is queued as is and is copied only when the message is handled.
         */
        public void sendNewLogs(final List<VoiceCallInfo> infos) {

            Message msg = obtainMessage(MSG_NEW_LOG_RECEIVED, infos);
            sendMessage(msg);
        }

        /**
         * A single event is wrapped in a one-element list so it follows the same path as log
         * entries, only with fromLog false.
         */
        public void sendCallEvent(VoiceCallInfo voiceCallStateInfo) {
            ArrayList<VoiceCallInfo> infos = new ArrayList<>();
            infos.add(voiceCallStateInfo);

            Message msg = obtainMessage(MSG_CALL_EVENT_RECEIVED, infos);

            sendMessage(msg);
        }

        public void sendErrorIds(ArrayList<Integer> ids) {
            Message msg = obtainMessage(MSG_CALL_ERROR_IDS, ids);
            sendMessage(msg);
        }
    }

    ;

    /**
     * Method that will update the call according to the radio information.
     *
     * @param info
     */
    private void handleCallState(VoiceCallInfo info) {

        // Any phone-state broadcast handled here cancels the outgoing-call timeout; an OFFHOOK
        // broadcast two seconds after dialing, for example, stops the 30-second timer before it
        // fires.
        cancelTimeoutTimer();


        // Only ALERT, OFFHOOK and IDLE are forwarded to the handler; the receiver never produces
        // the other states, and they would be ignored here anyway.
        switch (info.getState()) {
            case DIAL:
                break;

            case ALERT:
                callHandler.sendCallEvent(info);
                break;

            case OFFHOOK:
                callHandler.sendCallEvent(info);
                break;

            case IDLE:

                // An IDLE broadcast with no open session is dropped here, before it reaches the
                // handler.
                synchronized (activeCalls) {
                    if (activeCalls.size() > 0) {

                        callHandler.sendCallEvent(info);
                    } else {
                        EQLog.w(TAG, "We received a IDLE status with no call in the list");

                    }
                }
                break;


            case ACTIVE:

                break;

            case INCOME:

                break;

            default:
                break;
        }
    }


    /**
     * Turns each broadcast into a VoiceCallInfo; as an inner class it reads callReceiver and calls
     * the provider's methods directly on the receiver thread.
     */
    public class CallStateReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceiveProtected(Context context, Intent intent) {

            // Ignore and unregister a receiver that is no longer the active one
            if (callReceiver == null || callReceiver != this) {
                // A receiver that is not the current callReceiver, such as one left over after
                // stop, unregisters itself and ignores the broadcast.
                try {
                    getContext().unregisterReceiver(this);
                } catch (IllegalArgumentException e) {
                    EQLog.d(TAG, e, "");
                }

                return;
            }

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            long time = System.currentTimeMillis();

            // Outgoing-call broadcasts carry the number in Intent.EXTRA_PHONE_NUMBER instead of
            // the incoming-number extra, so that extra is the fallback.
            String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (incomingNumber == null) {
                incomingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            }
            String intentAction = intent.getAction();
            // Debug trace only if intentAction not null
            if (intentAction != null) {
                EQLog.d("V3D-EQ-KPI-PROVIDER", ">> :" + intentAction);
            }
            boolean isOutgoingIntent = Intent.ACTION_NEW_OUTGOING_CALL.equals(intentAction);


            EQLog.i(TAG, "Service receive information (" + state + "," + incomingNumber + "," + ((isOutgoingIntent) ? "OUTGOING" : "INCOMING") + ")");

            // OFFHOOK and IDLE map directly; any other value, including ringing or no state extra
            // at all as on an outgoing-call broadcast, becomes ALERT.
            VoiceCallState info;

            if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                info = VoiceCallState.OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                info = VoiceCallState.IDLE;
            } else {
                info = VoiceCallState.ALERT;
            }

            // The outgoing check comes first, so an outgoing broadcast, which has no state extra
            // and maps to ALERT, is not mistaken for an incoming ring.
            if (isOutgoingIntent) {

                EQLog.i(TAG, "Voice Log Event set OUTGOING");
                // Id -1 means the radio id is not yet known; processCallEvent swaps it for
                // currentCallId.
                VoiceCallInfo callInfo = new VoiceCallInfo(time, -1, VoiceCallState.DIAL, incomingNumber, EQDirection.OUTGOING, false);

                onNewOutgoingCall(callInfo);

            } else if (info == VoiceCallState.ALERT) {

                EQLog.i(TAG, "Voice Log Event set INCOMING");
                // A ringing broadcast becomes an incoming ALERT; handleCallState forwards it and
                // cancels any pending outgoing timeout.
                VoiceCallInfo callInfo = new VoiceCallInfo(time, -1, info, incomingNumber, EQDirection.INCOMING, false);

                // Handle the new call
                handleCallState(callInfo);

            } else {
                final Context applicationContext = getContext().getApplicationContext();
                // An IDLE broadcast is discarded while ConnectivityUtils.isInCall reports a call,
                // so the session stays open until a later IDLE, log update or timeout ends it.
                if (info == VoiceCallState.IDLE && ConnectivityUtils.isInCall(applicationContext)) {

                    EQLog.i(TAG, "Receive idle state but detect a call from android API");
                } else {
                    EQLog.i(TAG, "Voice Log Event set UNKNOWN");
                    // OFFHOOK and IDLE broadcasts use currentCallId directly instead of -1, so
                    // they reach the session the last event worked on.
                    VoiceCallInfo callInfo = new VoiceCallInfo(time, currentCallId, info, incomingNumber, EQDirection.UNKNOWN, false);

                    // Handle the new call
                    handleCallState(callInfo);
                }
            }
        }


    }

    /**
     * Applies a batch of events in order; when the batch comes from the radio log, sessions that
     * the log no longer lists are first ended with a synthetic IDLE, then every entry is
     * processed.
     */
    private void onNewLogs(final ArrayList<VoiceCallInfo> logs, boolean fromLog) {

        EQLog.d(TAG, "onReceiveNewLog : " + logs + " from logs : " + fromLog);

        ArrayList<VoiceCallInfo> callsToProcess = new ArrayList<>(logs);

        if (fromLog) {
            // A log update also counts as radio activity and cancels the outgoing-call timeout.
            cancelTimeoutTimer();

            // Post one IDLE event for all ongoing calls not present in call list
            synchronized (activeCalls) {

                int sz = activeCalls.size();
                // Sessions are only reconciled when the log lists fewer calls than are open; with
                // sessions {1, 2} and a log listing only call 2, call 1 is ended before the entry
                // for call 2 is applied.
                if (callsToProcess.size() < sz) {
                    for (int callId : activeCallIds()) {

                        if (callId != -1 && !isCallPresent(callId, callsToProcess)) {

                            EQLog.i(TAG, "Log indicates the call is terminated");
                            VoiceCallInfo logCall = new VoiceCallInfo(System.currentTimeMillis(),
                                    callId, VoiceCallState.IDLE, null, EQDirection.UNKNOWN, true);

                            processCallEvent(logCall);
                        }
                    }

                } else {
                    EQLog.i(TAG, "No call is terminated");
                }
            }
        }

        for (VoiceCallInfo info : logs) {
            processCallEvent(info);
        }
    }

    /**
     * Check if the call in process is still present in the call list
     *
     * @param idCall   int, radio call id of the call
     * @param callList ArrayList<VoiceCallInfo>, call list from log
     * @return boolean
     */
    private boolean isCallPresent(int idCall, ArrayList<VoiceCallInfo> callList) {
        // A linear scan by call id; a null list counts as not present.
        EQLog.d(TAG, "isCallPresent : " + idCall + "; CallList : " + callList);
        if (callList != null) {
            for (VoiceCallInfo voiceCallInfo : callList) {
                EQLog.d(TAG, "compare with call id in call list : " + voiceCallInfo.getCallId());
                if (voiceCallInfo.getCallId() == idCall) return true;
            }
        }
        EQLog.d(TAG, "No more Call detected");
        return false;
    }

    /**
     * Applies a call event to the matching call session.
     *
     * @param info VoiceCallInfo to process.
     */
    private void processCallEvent(VoiceCallInfo info) {


        // Resolves the event's call id before the lookup: an unknown id (-1) adopts currentCallId,
        // except that an IDLE with no open session is dropped at once.
        if (info.getCallId() == -1) {
            EQLog.d(TAG, "Call id is unknown (-1), set the current call id (" + currentCallId + ")");

            if (info.getState() != VoiceCallState.IDLE || activeCalls.size() != 0) {
                info.setCallId(currentCallId);
            } else {

                // An IDLE event without any active call is ignored
                return;
            }
        } else if (info.getCallId() > currentCallId) {
            // Transfer call to the new ID.
            EQLog.i(TAG, "Call ID (" + info.getCallId() + " is greater than the current call ID (" + currentCallId + ")");

            // A session created before the radio id was known sits under key 0 (currentCallId
            // starts at 0); when the log reports id 1, it is moved from key 0 to key 1 and
            // currentCallId becomes 1.
            VoiceCallSession previousCall = activeCalls.get(0);
            if (previousCall != null) {
                activeCalls.remove(0);
                activeCalls.put(info.getCallId(), previousCall);
            }

            currentCallId = info.getCallId();
        } else {
            // An id equal to or lower than the current one simply becomes the current id.
            currentCallId = info.getCallId();
        }

        VoiceCallSession currentCall = activeCalls.get(info.getCallId());

        if (currentCall == null) {
            EQLog.i(TAG, "Call (" + info.getCallId() + ") not found in the list");

            EQVoiceKpi newKpi = new EQVoiceKpi(EQServiceMode.SLM);


            // With GPS enabled and location trigger 3, collection starts as soon as the KPI object
            // is created, unless the provider carries the EQVoiceTask tag.
            if (getConfig().getGps().isEnabled() && getConfig().getGps().getLocationTrigger() == 3) {
                EQLog.v(TAG, "Start GPs on Mode : During Event");
                if (!this.hasTag("EQVoiceTask")) {
                    collectGpsInfo(newKpi);
                }
            }

            // Only a non-IDLE event can open a session; an IDLE for an unknown id leaves
            // currentCall null, so the state handling below is skipped.
            if (info.getState() != VoiceCallState.IDLE) {

                EQLog.i(TAG, "Create a new call");

                // Each call gets its own set of voice-over-data helpers; the one dataResolver is
                // shared by the categorizer, the tracker and the session.
                VoiceOverDataResolver dataResolver = new VoiceOverDataResolver(telephonyStateReader);
                VoWifiDurationCalculator voiceServiceDuration = new VoWifiDurationCalculator();
                VoiceCallCategorizer voiceCallCategorizer = new VoiceCallCategorizer(dataResolver);
                VoiceOverDataTracker voiceOverdataTracker = new VoiceOverDataTracker(dataResolver, new VoiceSettingsReader(getContext().getContentResolver()));
                VoiceOverDataFilter voiceOverDataFilter = new VoiceOverDataFilter();
                TechnologyBearerUpdater techUpdater = new TechnologyBearerUpdater();

                // The event timestamp is passed twice, once for each of the session's two starting
                // times.
                currentCall = new VoiceCallSession(getContext(), EQServiceMode.SLM,
                        info.getDirection(), info.getCallId(),
                        info.getTimestamp(), info.getTimestamp(),
                        newKpi,
                        voiceServiceDuration,
                        voiceCallCategorizer,
                        voiceOverdataTracker,
                        dataResolver,
                        voiceOverDataFilter,
                        techUpdater,
                        eventDispatcher3, anonymousFilter);

                activeCalls.put(info.getCallId(), currentCall);
                // VOICE_CALL_STARTED is dispatched only when a session is created, carrying the
                // event's number and direction.
                dispatchEvent(EQKpiEvents.VOICE_CALL_STARTED, new EQVoiceCallStarted(info.getTimestamp(), info.getNumber(), info.getDirection()), System.currentTimeMillis());

            } else {
                EQLog.i(TAG, "Received an IDLE status without ongoing call, do nothing");
            }

        }


        if (currentCall != null) {

            // Any event from the radio log marks the session connected; this flag is what the log
            // lines show as logEnable and Logs.
            if (info.isFromLog()) {
                currentCall.setConnected(true);
            }

            EQLog.i(TAG, "logEnable:" + currentCall.isConnected());

            // The radio state is reported with the current wall-clock time, while the per-state
            // times below use the event's own timestamp.
            currentCall.reportRadioState(System.currentTimeMillis(), info.getState());
            currentCall.setPhoneNumber(info.getNumber());

            currentCall.updateDirection(info.getDirection());

            switch (info.getState()) {

                case ALERT:
                    // The alerting time is taken only from log events and only while still 0, so
                    // the first ALERT or INCOME wins.
                    if (info.isFromLog()) {
                        if (currentCall.getAlertingTime() == 0)
                            currentCall.setAlertingTime(info.getTimestamp());
                    }
                    break;
                case INCOME:
                    if (info.isFromLog()) {
                        if (currentCall.getAlertingTime() == 0)
                            currentCall.setAlertingTime(info.getTimestamp());
                    }
                    break;

                case OFFHOOK:
                    // Overwritten on each OFFHOOK; a value above 0 decides whether a TIMEOUT_IDLE
                    // keeps the call or discards it.
                    currentCall.setOffHookTime(info.getTimestamp());
                    break;

                case ACTIVE:
                    // Only the first ACTIVE event sets the connected time.
                    if (currentCall.getConnectedTime() == 0) {
                        currentCall.setConnectedTime(info.getTimestamp());
                    }
                    break;
                case IDLE:

                    if (info.isEnded()) {
                        currentCall.onCallStateChanged(true);
                    }
                    currentCall.setIdleTime(info.getTimestamp());


                    // The session is released and removed before termination is handled, so
                    // onCallTerminated counts only the other calls still open.
                    currentCall.release();
                    activeCalls.remove(info.getCallId());

                    final VoiceCallSession finalCall = currentCall;

                    // Termination is posted instead of run inline, so onCallTerminated runs in a
                    // later looper turn, after the rest of the current batch has been processed.
                    mainHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            handleCallTerminated(VoiceKpiProvider2.this, finalCall);
                        }
                    }, 500);
                    break;

                case DIAL:

                    // Only log events count: the first DIAL sets the dial start and records DIAL
                    // as the category, and a second DIAL sets the proceeding time, e.g. DIAL at
                    // 100 then at 250 gives dial start 100 and proceeding 250.
                    if (info.isFromLog()) {

                        if (currentCall.getCategory() == info.getState().ordinal())
                            currentCall.setProceedingTime(info.getTimestamp());
                        else {
                            EQLog.v(TAG, "Set dialing start");
                            currentCall.setDialStartTime(info.getTimestamp());
                        }

                        currentCall.setCategory(info.getState().ordinal());
                    }
                    break;

                case TIMEOUT_IDLE:

                    // After the 30-second timeout, a call that went off-hook is finalized at once,
                    // without posting; one that never went off-hook is removed with no KPI and no
                    // hangup event.
                    if (currentCall.getOffHookTime() > 0) {
                        EQLog.v(TAG, "TIMEOUT_IDLE : OffHook received : consolidate call");
                        currentCall.setIdleTime(info.getTimestamp());
                        currentCall.release();
                        activeCalls.remove(info.getCallId());
                        handleCallTerminated(this, currentCall);
                    } else {
                        EQLog.v(TAG, "TIMEOUT_IDLE : No OffHook : trash call");
                        activeCalls.remove(info.getCallId());
                    }

                    break;

            }
        }
    }

    /**
     * Builds and delivers the KPI of a finished call: it gathers errors from the log parser,
     * finalizes the session, arranges GPS data, dispatches the hangup events, sends the KPI, and
     * once no calls remain, asks for a survey and resets the call-id state.
     */
    private void onCallTerminated(final VoiceCallSession finalCall) {
        EQLog.v(TAG, "The call is terminated (" + finalCall + ")");

        if (finalCall != null) {

            // Whether other calls are still open and this call's idle time are passed to the
            // parser so that it can pick the error codes and fail reasons of this call.
            boolean isOtherActiveCalls = (activeCalls != null && activeCalls.size() > 0);
            ArrayList<Integer> callErrors = callTracker.getErrorCodes(isOtherActiveCalls, finalCall.getIdleTime());
            ArrayList<String> callErrorNumbers = callTracker.getFailReasons(isOtherActiveCalls, finalCall.getIdleTime());


            // Errors are handed to the session and radio collection is stopped before
            // finalizeSession returns the KPI.
            finalCall.onCallStopped(callErrors, callErrorNumbers);

            finalCall.stopRadioCollect();


            final EQVoiceKpi kpi = finalCall.finalizeSession();

            // Trigger 4 collects GPS for the finished KPI, and trigger 3 requests it only if
            // collection at call start did not already fill it; with GPS disabled or the
            // EQVoiceTask tag, the KPI is simply marked as having its GPS part.
            if (getConfig().getGps().isEnabled() && (!this.hasTag("EQVoiceTask"))) {
                if (getConfig().getGps().getLocationTrigger() == 4) {
                    EQLog.v(TAG, "Start Gps on Mode : ON_EVENT");
                    this.gpsCollector2.collect(kpi);
                } else if ((getConfig().getGps().getLocationTrigger() == 3) && !kpi.isExtraGpsCollected()) {
                    requestGpsCollection(kpi, new GpsKpiListener() {
                        @Override
                        public void onKpiReady(EQKpiBase kpi) {
                            EQLog.d(TAG, "onGpsCollected(" + kpi + ")");
                            final EQVoiceKpi kpiGps = (EQVoiceKpi) kpi;
                            // Both this callback and the main path below call sendIfReady, each
                            // after setting its own flag on the KPI.
                            kpiGps.setExtraGpsCollected(true);
                            // Save the kpi
                            kpiSaver.sendIfReady(kpiGps, serviceRegistry);
                        }

                        @Override
                        public void onKpiError(EQKpiBase kpi, String error) {
                            EQLog.d(TAG, "onError(" + error + ")");
                        }

                        @Override
                        public void onKpisReady(ArrayList<EQKpiInterface> kpis) {

                        }
                    });
                }
            } else {
                // Indicate GPS is not collected
                kpi.setExtraGpsCollected(true);
            }


            // These stay -1 for a call judged not valid; askForSurvey then maps -1 to the
            // "default" cell.
            int endStatus = -1;
            long scenarioId = -1;
            // A call yields a KPI if isNotUssdCall accepts it or the provider carries the
            // EQVoiceTask tag.
            if (finalCall.isNotUssdCall(callErrors, callErrorNumbers, this.anonymousFilter) || hasTag("EQVoiceTask")) {
                endStatus = kpi.getVoiceKpiPart().getEndId();
                scenarioId = kpi.getScenarioId();

                EQLog.i(TAG, "Result=" + kpi);
                EQLog.d(TAG, "Number = " + kpi.getVoiceKpiPart().getPhoneNumber());
                EQLog.d(TAG, "Dialing = " + finalCall.getDialStartTime());
                EQLog.d(TAG, "Establishing = " + finalCall.getProceedingTime());
                EQLog.d(TAG, "Offhook = " + finalCall.getOffHookTime());
                EQLog.d(TAG, "Alerting = " + finalCall.getAlertingTime());
                EQLog.d(TAG, "Active = " + finalCall.getConnectedTime());
                EQLog.d(TAG, "Idle = " + finalCall.getIdleTime());

                EQLog.d(TAG, "Dialing = " + kpi.getVoiceKpiPart().getDialingTime());
                EQLog.d(TAG, "Establishing = " + kpi.getVoiceKpiPart().getEstablishingTime());
                EQLog.d(TAG, "Ringing = " + kpi.getVoiceKpiPart().getOutConnectedTime());
                EQLog.d(TAG, "Active = " + kpi.getVoiceKpiPart().getConnectedTimeAgg());
                EQLog.d(TAG, "Session time = " + kpi.getVoiceKpiPart().getOutSessionTime());
                EQLog.d(TAG, "Status = " + kpi.getVoiceKpiPart().getEndId());
                EQLog.d(TAG, "Direction = " + kpi.getVoiceKpiPart().getDirection());

                EQLog.d(TAG, "Logs = " + finalCall.isConnected());
                if (!hasTag("EQVoiceTask")) {
                    // Only calls outside an EQVoiceTask make a survey possible.
                    this.surveyRequested = true;
                } else {
                    EQLog.i(TAG, "SSM Voice Task, do not add Kpi or show survey");
                }

                EQLog.i(TAG, "Logs are enabled, or status calculation is disabled from config, don't launch call analysis for Jelly Bean process");

                // Both hangup events are dispatched for every valid call, including task calls,
                // each with SimIdentifier.empty.
                dispatchEvent(EQKpiEvents.VOICE_CALL_HANGUP, new EQVoiceCallHangup(kpi, SimIdentifier.empty), System.currentTimeMillis());
                dispatchEvent(EQKpiEvents.VOICE_CALL_ENDED_NO_VSC, new EQVoiceCallHangup(kpi, SimIdentifier.empty), System.currentTimeMillis());
                if (!hasTag("EQVoiceTask")) {
                    EQLog.d(TAG, "No more callbacks for SSM voice: save Kpi");

                    // The radio flag is set just before sending; task calls are never sent from
                    // here.
                    kpi.setExtraRadioCollected(true);
                    kpiSaver.sendIfReady(kpi, serviceRegistry);
                } else {
                    EQLog.i(TAG, "SSM Voice Task, do not save Kpi");
                }
            } else {
                EQLog.i(TAG, "KPI not valid");
                EQLog.d(TAG, "Number = " + finalCall.getPhoneNumber());
                EQLog.d(TAG, "Dialing = " + finalCall.getDialStartTime());
                EQLog.d(TAG, "Establishing = " + finalCall.getProceedingTime());
                EQLog.d(TAG, "Offhook = " + finalCall.getOffHookTime());
                EQLog.d(TAG, "Alerting = " + finalCall.getAlertingTime());
                EQLog.d(TAG, "Active = " + finalCall.getConnectedTime());
                EQLog.d(TAG, "Idle = " + finalCall.getIdleTime());
                EQLog.d(TAG, "Logs = " + finalCall.isConnected());
            }

            // The reset runs only when no call remains, so with two calls open the first
            // termination skips it and the second resets currentCallId to 0 for the next call.
            if (activeCalls != null && activeCalls.size() == 0) {
                if (!hasTag("EQVoiceTask")) {
                    if (shouldShowSurvey()) {
                        //Show ask for survey if need
                        askForSurvey(endStatus, scenarioId);
                        this.surveyRequested = false;
                    }
                } else {
                    EQLog.i(TAG, "SSM Voice Task, do not add Kpi or show survey");
                    this.surveyRequested = false;
                }
                activeCalls.clear();
                currentCallId = 0;
                timeoutTimer = null;
            } else {
                EQLog.d(TAG, "The call has not been found in the list, no action");
            }
        }
    }

    /**
     * These static bridges let the static VoiceHandler call the provider's private methods with
     * the provider it received.
     */
    private static void handleErrorNumbers(VoiceKpiProvider2 kpiProvider2, ArrayList<String> numbers) {
        kpiProvider2.onCallErrorNumbers(numbers);
    }

    private static void handleErrorIds(VoiceKpiProvider2 kpiProvider2, ArrayList<Integer> ids) {
        kpiProvider2.onCallErrorIds(ids);
    }

    private static void handleNewLogs(VoiceKpiProvider2 kpiProvider2, ArrayList<VoiceCallInfo> infos, boolean fromLog) {
        kpiProvider2.onNewLogs(infos, fromLog);
    }

    private static void handleCallTerminated(VoiceKpiProvider2 kpiProvider2, VoiceCallSession finalCall) {
        kpiProvider2.onCallTerminated(finalCall);
    }

    private static void terminateCalls(VoiceKpiProvider2 voiceKpiProvider2) {
        voiceKpiProvider2.terminateActiveCalls();
    }

    /**
     * Maps the end status to a survey cell tag: 0 unknown, 1 success, 2 caf, 3 drop, 4 connected,
     * 5 notconnected, anything else, including -1, to default.
     */
    private void askForSurvey(int endStatus, long scenarioId) {

        EQLog.v(TAG, "ask for survey (" + endStatus + " + " + surveyRequested + ")");

        if (surveyRequested) {
            String tag;
            switch (endStatus) {
                case 0:
                    tag = "unknown";
                    break;

                case 1:
                    tag = "success";
                    break;

                case 2:
                    tag = "caf";
                    break;

                case 3:
                    tag = "drop";
                    break;

                case 4:
                    tag = "connected";
                    break;

                case 5:
                    tag = "notconnected";
                    break;

                default:
                    tag = "default";
                    break;

            }

            // If no cell exists for the tag, the "default" cell is used; e.g. status 3 with no
            // "drop" cell falls back to "default", and with neither cell no survey is shown.
            CellProfile cellProfile = getConfig().getCell(tag);

            if (cellProfile == null) {
                cellProfile = getConfig().getCell("default");
            }

            EQSurveyImplManager surveyManager = serviceRegistry.getSurveyManager();
            if (cellProfile != null && surveyManager != null) {
                try {
                    // A technical error from showSurvey is only logged.
                    surveyManager.showSurvey(
                            EQService.VOICE,
                            EQServiceMode.SLM,
                            Long.valueOf(scenarioId),
                            cellProfile.getId(),
                            cellProfile.getId() + 1000,
                            getProviderIdentifier());
                } catch (EQTechnicalException fce) {
                    EQLog.d(TAG, fce, "");
                }
            }
        }
    }
}
