/*
 * Follows one voice call from construction to finalizeSession and turns what it saw into an
 * EQVoiceKpi with timings, radio context and a result code. While the call runs, it takes in
 * bearer, Wi-Fi and call-state events through onEvent and a telephony data-activity listener,
 * samples audio mode and call state once a second, and can run a ping monitor. The call flow sets
 * times through setters and stopCall. refreshRadioInfoEnd then takes end-of-call radio snapshots
 * per SIM slot and releases the listeners. finalizeSession reads the call log to fill gaps, picks
 * the SIM slot, runs the radio analysis and the configured rules, and writes every derived
 * duration and code into the KPI.
 */
package com.v3d.equalcore.internal.provider.impl.voice;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.settings.ProfileConfig;
import com.v3d.equalcore.internal.configuration.model.voice.VoiceRule;
import com.v3d.equalcore.internal.handsfreedetection.enums.HandsFreeVoiceKit;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.enums.EQMultiRabStatus;
import com.v3d.equalcore.internal.kpi.enums.EQNetworkType;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQTechnologyKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQAggregateBearerChanged;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.events.EQRadioBearerChanged;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.provider.impl.voice.utils.CallLogReader;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallState;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallStateLabels;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.HandOverTracker;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.TechnologyBearerUpdater;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoWifiDurationCalculator;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceCallCategorizer;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataFilter;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataTracker;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataType;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.j.ExtraCollector;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;
import com.v3d.equalcore.internal.utils.ConnectivityUtils;
import com.v3d.equalcore.internal.utils.OptionalValue;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Registered with the provider service in the constructor, so the service delivers the events
 * named in getEvents to onEvent until releaseSession unregisters it.
 */
public class VoiceSessionTracker implements KpiProviderListener
{

    /**
     * Is VoLte or not
     */
    public boolean isVoLte;



    /**
     * Provider service used to fill radio, Wi-Fi, technology and SIM parts on demand and to
     * deliver events; it also receives this tracker as a listener.
     */
    public final ProviderService kpiReader;
    
    /**
     * Context
     */
    public final Context appContext;

    /**
     * The profile configuration
     */
    public final ProfileConfig configuration;
	
    /**
     * Call status
     */
    public int status;
    
    /**
     * voice type resolver
     */
    public final VoiceCallCategorizer callTypeResolver;
    
    /**
     * Ping monitor instance
     */
    public VoicePingMonitor pingTask;
    
    /**
     * Timer to poll audio mode and call state
     */
    public Timer pollTimer;

    /**
     * Voice over data source provider
     */
    public final VoiceOverDataTracker voiceOverDataSource;

    /**
     * Tells whether the device is VoLTE capable
     */
    public final VoiceOverDataResolver volteDetector;

    /**
     * Call fallback detector
     */
    public final VoiceOverDataFilter csFallbackDetector;

    /**
     * Radio / Wifi monitor
     */
    public final ExtraCollector radioMonitor; 
        
    /**
     * Call start time
     */
    public long callStartTime;

    /**
     * Time of setup
     */
    public long setupTime;

    /**
     * Call states polled from the telephony manager
     */
    public ArrayList<Integer> callStates = new ArrayList<Integer>();

    /**
     * Audio modes polled from the audio manager
     */
    public ArrayList<Integer> audioModes = new ArrayList<Integer>();

    /**
     * Time when the user has picked up the phone.
     * For incoming call, the pickUpTime is equal to offHookTime
     */
    public long pickUpTime;

    /**
     * Detected hands free kit.
     */
    public HandsFreeVoiceKit handsFreeKit = HandsFreeVoiceKit.NO_KIT;

    // Phone status listener to check data connection activity
    public PhoneStateListener dataActivityListener = new PhoneStateListener() {
        // Only the three "active" directions (in, out, in-out) change the multi-RAB status; other
        // values, such as no activity or dormant, leave it as it is.
        @Override
        public void onDataActivity(int direction) {
            EQLog.v("V3D-EQ-VOICE-SLM", "onDataActivity (" + direction + ")");
            // Seeing data traffic during a call means data and voice ran together, unless mobile
            // data is switched off in settings, which is then reported as disabled by the user
            // instead.
            if (direction == TelephonyManager.DATA_ACTIVITY_INOUT || direction == TelephonyManager.DATA_ACTIVITY_IN || direction == TelephonyManager.DATA_ACTIVITY_OUT) {
                try {
                    if (ConnectivityUtils.isMobileDataEnabled(appContext.getApplicationContext())) {
                        voiceKpi.getVoiceKpiPart().setMultiRab(EQMultiRabStatus.DATA_DETECTED);

                    } else {
                        voiceKpi.getVoiceKpiPart().setMultiRab(EQMultiRabStatus.DATA_DISABLED_BY_USER);
                    }
                } catch (Exception e) {
                    // If the settings check throws, the status falls back to disabled by user, so
                    // a failed check never reports data as detected.
                    EQLog.w("V3D-EQ-VOICE-SLM", "can't detect Data on android settings");
                    voiceKpi.getVoiceKpiPart().setMultiRab(EQMultiRabStatus.DATA_DISABLED_BY_USER);
                }
            }

        }

        @Override
        public void onDataConnectionStateChanged (int state, int networkType) {

        }

    };

    /**
     * The internal Kpi object handled by KpiProvider to retrieve all information
     */
    public EQVoiceKpi voiceKpi;
    
    /**
     * Tracker that records radio collect
     */
    public final HandOverTracker voiceOverDataRecorder;

    /**
     * Radio information at the start and at the end of the call, by SIM slot
     */
    public final SparseArray<EQRadioKpiPart> radioInfoStart;
    /**
     * Keyed by SIM slot index like radioInfoStart, but filled only by refreshRadioInfoEnd; until
     * then every lookup returns null and finalizeSession skips the radio analysis.
     */
    public final SparseArray<EQRadioKpiPart> radioInfoEnd;

    /**
     * Alerting time
     */
    public long alertingTime = 0;

    /**
     * Trace of the radio analysis, stored as termination code
     */
	public StringBuffer terminationBuffer = new StringBuffer();

    /**
     * Writes the technology bearers into the voice KPI
     */
    public final TechnologyBearerUpdater voiceKpiWriter;

    /**
     * Filter deciding which data must be anonymized
     */
    public final KpiAnonymousFilter anonymityFilter;

    /**
     * Sim Manager
     */
    public final SimInfoManager simManager;

    /**
     * Call Log Reader
     */
    public final CallLogReader callInfoResolver;

    /**
     * Hang up time
     */
    public long hangUpTime;

    /**
     * The direction of the call
     */
    public EQDirection direction;

    /**
     * The offhook time
     */
    public long offhookTime;

    /**
     * Radio event list
     */
    public final RadioEventCollector radioEventCollector;

    /**
     * List of error codes of the call, from dialer application
     */
    public ArrayList<Integer> errorCodes;

    /**
     * Plain flag read through isDoubleCall; markDoubleCall writes the KPI field instead and does
     * not touch this one.
     */
    public boolean doubleCall;

    /**
     * Phone number
     */
    public String phoneNumber;

    /**
     * Assigned only in finalizeSession, from the call log or else from the voice-over-data
     * tracker's active subscription; getSimIdentifier reads it.
     */
    public OptionalValue<Integer> subscriptionHolder;

    /**
     * Kept so unregisterListener can stop the same TelephonyManager listener that registerListener
     * started.
     */
    public TelephonyManager telephonyManager;


    /**
     * Constructor
     */
    public VoiceSessionTracker(Context context, ProfileConfig configuration, EQServiceMode mode, EQDirection direction, int sourceId, long scenarioId, long timestamp,
                               EQVoiceKpi kpi, VoWifiDurationCalculator csFallbackDetector2, VoiceCallCategorizer voiceCallTypeResolver2, VoiceOverDataTracker vtechForVoiceTracker, VoiceOverDataResolver volteDetector2, VoiceOverDataFilter terminaisonDetector2, TechnologyBearerUpdater voiceKpiWriter2, ExtraCollector extraCollector, ProviderService kpiReader2, SimInfoManager simManager2, HandOverTracker voWifiOverDataRecorder2, KpiAnonymousFilter voiceStateFilter2)
    {
        // Order matters below: the main KPI and one KPI per SIM slot are recorded first so
        // radioInfoStart holds a per-slot start snapshot, then the radio event collector and
        // listeners start, optional GPS and ping begin, and finally a 1000 ms timer starts
        // sampling audio mode and call state.
        this.appContext = context.getApplicationContext();
        this.callTypeResolver = voiceCallTypeResolver2;
        this.voiceOverDataSource = vtechForVoiceTracker;
        this.volteDetector = volteDetector2;
        this.configuration = configuration;
        this.direction = direction;
        this.csFallbackDetector = terminaisonDetector2;
        this.voiceKpiWriter = voiceKpiWriter2;
        this.radioMonitor = extraCollector;
        this.voiceKpi = kpi;
        this.anonymityFilter = voiceStateFilter2;
        this.voiceOverDataRecorder = voWifiOverDataRecorder2;
        this.radioInfoStart = new SparseArray<>();
        this.radioInfoEnd = new SparseArray<>();
        this.kpiReader = kpiReader2;
        this.simManager = simManager2;

        // Record the common parameters of the KPI

        KpiCollector.getInstance().recordKpi(this.voiceKpi, scenarioId, timestamp, kpiReader);
        // Each SIM gets a throwaway EQVoiceKpi recorded with its slot index only to capture that
        // slot's start radio, which is stored by slot index for finalizeSession.
        for (SimIdentifier i : simManager.getSimIdentifiers()) {
            EQKpiBase base = new EQVoiceKpi(mode);
            KpiCollector.getInstance().recordKpiWithIndex(base, scenarioId, timestamp, 0, i.getSlotIndex(), kpiReader);
            this.radioInfoStart.put(i.getSlotIndex(), base.getRadioInfoStart());
        }

        // Create and listen radio events (that includes the start and end radio informations)
        this.radioEventCollector = new RadioEventCollector(kpiReader, simManager.getSimIdentifiers());
        this.callInfoResolver = new CallLogReader();

        //check if has data activity
        registerListener();

        // Start GPS
        if (this.configuration.getGps().isEnabled() && this.configuration.getGps().getLocationTrigger() == 3) {
            kpiReader.startCollecting(voiceKpi.getGpsInfos());
            kpiReader.startCollecting(voiceKpi.getActivity());
        }
        //register listener
        kpiReader.registerListener(this);

        // The direction passed in is written at once, but finalizeSession writes it again because
        // setDirection and the call log can change it later.
        this.voiceKpi.getVoiceKpiPart().setDirection(direction.getKey());

        this.errorCodes = new ArrayList<>();

        this.radioEventCollector.startCollecting();

        // The ping runs only in strict mode with a threshold value for rule 2; that rule supplies
        // server, delay and timeout, and a missing delay or timeout becomes 0, which startPing
        // rejects.
        if(this.configuration.getProfile().isStrictMode() && this.configuration.getProfile().hasThresholdValue(2)){
            this.pingTask = new VoicePingMonitor(kpiReader);
            VoiceRule rule = this.configuration.getProfile().getRule(2);

            if(rule != null)
            {
                String server = rule.getStringParam("PING_SERVER");
                Integer delay = rule.getIntParam("PING_DELAY");
                Integer timeout = rule.getIntParam("PING_TIMEOUT");
                int myDelay = (delay != null) ? delay : 0;
                int myTimeout = (timeout != null) ? timeout : 0;

                startPing(pingTask, server, myDelay, myTimeout);
            }
        }else
        {
            EQLog.i("V3D-EQ-VOICE-SLM", "Ping is disabled in the DQA settings");
        }

        final AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        final TelephonyManager phoneManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The pollTimer null check keeps a second timer from being created; sampling starts at
        // once (delay 0) and repeats every 1000 ms, adding one entry to audioModes and one to
        // callStates per tick.
        if (audioManager != null && phoneManager != null && this.pollTimer == null) {
            this.pollTimer = new Timer();
            this.pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // These lists are only appended to; rule type 5 in applyVoiceRule reads them
                    // as the call's sampled history.
                    audioModes.add(audioManager.getMode());
                    EQLog.i("V3D-EQ-VOICE-SLM", VoiceCallStateLabels.describeAudioMode(audioManager.getMode()));
                    callStates.add(phoneManager.getCallState());
                    EQLog.d("V3D-EQ-VOICE-SLM", VoiceCallStateLabels.describeCallState(phoneManager.getCallState()));
                }
            }, 0, 1000);

        }

    }


    /**
     * Subscribes the data-activity listener for data activity, data connection state and service
     * state; the shown listener acts only on data activity.
     */
    private void registerListener()
    {
        telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(dataActivityListener, PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
    }
    /**
     * LISTEN_NONE removes every subscription for this listener; it relies on registerListener
     * having set telephonyManager.
     */
    private void unregisterListener (){
        telephonyManager.listen(dataActivityListener,  PhoneStateListener.LISTEN_NONE);
    }

    /**
     * An incoming call with zero in-connected time, or an outgoing call with zero aggregate
     * connected time, counts as not answered; a call of unknown direction always counts as
     * answered here.
     */
    private boolean isCallAnswered()
    {
        // for incoming call, if the connected time is 0, consider as not answered
        return !((direction == EQDirection.INCOMING) && (voiceKpi.getVoiceKpiPart().getInConnectedTime() == 0))

                // or for outgoing call, if connected time is 0, consider as not answered
                && !((direction == EQDirection.OUTGOING) && (voiceKpi.getVoiceKpiPart().getConnectedTimeAgg() == 0));

    }

    /**
     * Returns offhook-to-hang-up time, or null when either time is missing (not positive) or the
     * difference is not positive; for example offhook 20000 and hang-up 80000 give 60000.
     */
    public Long computeOutSessionTime(long hangUpTime, long offhook)
    {
        Long res = null;

        if(offhook > 0 && hangUpTime > 0)
        {
            long diff = hangUpTime - offhook;
            if (diff > 0) res = diff;
        }

        return res;
    }

    /**
     * Lets a session be matched against a raw phone number: a String equal to phoneNumber is
     * equal, for example a session with number "123" equals "123"; any other object uses identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String)
		{    String anotherNumber = (String) o;
			 return (this.phoneNumber != null && this.phoneNumber.equals(anotherNumber));
		}
        return super.equals(o);
    }

    /**
     * Check if VoiceRule is checked (compare with test Kpi passed in parameter).
     * Each rule in the configuration is calculated and if one rule isn't ok, return the associated result
     * If no rule fails and success is forced in the configuration, return success
     * @return the SimSlot result of the call test Kpi passed in parameter
     */
    public SimSlot computeCallResult ()
    {
        // Strict mode walks the threshold map's values as rule ids, in ascending key order because
        // of the TreeMap copy, and stops at the first enabled rule whose result is not 1. If all
        // pass and fallback is enabled, the result is 1. Otherwise, or outside strict mode, the
        // result is 4 when the call has a positive connected time for its direction and 5 when it
        // does not.
        int res = 0;
        Integer ruleId = 0;

        if(this.configuration.getProfile().isStrictMode())
        {
            final TreeMap<Integer, Integer> ruleMap = new TreeMap<>(this.configuration.getProfile().getThresholds());

            for (Iterator<Integer> it = ruleMap.values().iterator(); it.hasNext();)
            {
                //Call rule
                ruleId = it.next();

                //Rule enabled ?
                if(this.configuration.getProfile().hasThresholdValue(ruleId)) {

                    EQLog.d("V3D-EQ-VOICE-SLM", "Rule is enabled : " + ruleId);

                    //apply rule
                    res = applyVoiceRule(this.configuration.getProfile().getRule(ruleId), this.voiceKpi, this.voiceOverDataSource.getEvents(), this.radioMonitor.getEvents());

                    //if result is 1 (Check) continue with the next rule, else return the corresponding status
                    if(res == 1)
                    {
                        //continue
                        EQLog.d("V3D-EQ-VOICE-SLM", "Rule Checked");
                    }
                    else
                    {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Rule Doesn't match");
                        // The failing rule's result and its id are returned together;
                        // finalizeSession stores them as the end id and the extended code.
                        return new SimSlot(res, ruleId);
                    }
                } else {
                    EQLog.d("V3D-EQ-VOICE-SLM", "Rule is not enabled : " + ruleId);
                }
            }
            if(this.configuration.getProfile().isStrictMode()) {
                //force success status
                if (this.configuration.getProfile().isFallbackEnabled()) {
                    EQLog.d("V3D-EQ-VOICE-SLM", "No rule matched, force success status");
                    return new SimSlot(1);
                }
            }
        }
        else
        {
            EQLog.w("V3D-EQ-VOICE-SLM", "No status calculation enabled in the configuration");
        }

        // Only INCOMING and OUTGOING are checked, so an UNKNOWN call always ends as 5 on this
        // path.
        if ((this.direction == EQDirection.INCOMING) && (this.voiceKpi.getVoiceKpiPart().getInConnectedTime() > 0)) {
            return new SimSlot(4);
        }else if ((this.direction == EQDirection.OUTGOING) && (this.voiceKpi.getVoiceKpiPart().getConnectedTimeAgg() > 0)) {
            return new SimSlot(4);
        }else{
            return new SimSlot(5);
        }
    }

    public long getCallStartTime() {

        return this.callStartTime;
    }

    public long getSetupTime() {
        return this.setupTime;
    }
    
    public HandsFreeVoiceKit getHandsFreeKit()
    {
        return this.handsFreeKit;
    }

    public long getHangUpTime() {

        return this.hangUpTime;
    }

    public int getStatus()
    {
        return this.status;
    }

    public String getPhoneNumber() {

        return this.phoneNumber;
    }

    public long getOffhookTime()
    {
    	return this.offhookTime;
    }

    /**
     * Falls back to -1 when no subscription is held, which findSimIdentifier then resolves through
     * its fallback.
     */
    public SimIdentifier getSimIdentifier() {
        int sub = subscriptionHolder.orElse(-1);
        return findSimIdentifier(sub, this.simManager, this.simManager.getSimIdentifiers());
    }

    public boolean isDoubleCall() {
        return this.doubleCall;
    }

    public void startRadioPolling()
    {
        // Asks the extra collector to poll radio every 1000; stopRadioCollection stops it.
        this.radioMonitor.startCollect(1000l);
    }

    /**
     * Purges and cancels the sampling timer; exceptions are ignored and the field is always
     * cleared, so calling this twice, or after stopCall, does nothing harmful.
     */
    public void cancelPollTimer()
    {
        try
        {
            if(this.pollTimer != null)
            {
                this.pollTimer.purge();
                this.pollTimer.cancel();
            }
        }
        catch (Exception e)
        {
        	// NOOP
        }
        finally
        {
            this.pollTimer = null;
        }
    }

    /**
     * Called by refreshRadioInfoEnd: stops the telephony listener, the handover recorder and
     * provider events, so no event is recorded after the end snapshot.
     */
    public void releaseSession() {
        unregisterListener();
        this.voiceOverDataRecorder.stopCollecting();
        this.kpiReader.unregisterListener(this);
    }

    public void stopRadioCollection()
    {
        EQLog.v("V3D-EQ-VOICE-SLM", "stopRadioCollect()");

        // Stops both radio sources, the per-slot event collector used by finalizeSession and the
        // extra collector started by startRadioPolling.
        this.radioEventCollector.stopCollecting();
        this.radioMonitor.stopCollect();
    }

    /**
     * Start ping task after all parameters are entered
     */
    public void startPing(VoicePingMonitor voicePingTask, String ipServer, int delay, int timeout)
    {
        try
        {
            if(ipServer != null && timeout > 0 && delay > 0)
            {
                EQLog.v("V3D-EQ-VOICE-SLM", "Ping Server = " + ipServer);
                voicePingTask.start(new URL("http://" + ipServer), delay, timeout);
            } else {
                EQLog.w("V3D-EQ-VOICE-SLM", "Ping Task won't be triggered because of bad args, server = " +ipServer+ ", delay = " + delay + ", timeout = "+ timeout);
            }
        } catch (MalformedURLException e)
        {
            EQLog.d("V3D-EQ-VOICE-SLM", e.getLocalizedMessage());
        }
    }

    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // These five event kinds are what the provider delivers to onEvent; only the two
        // bearer-change kinds carry a network type there.
        HashSet<EQKpiEvents> events = new HashSet<EQKpiEvents>(1);
        events.add(EQKpiEvents.RADIO_BEARER_CHANGED);
        events.add(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
        events.add(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED);
        events.add(EQKpiEvents.WIFI_STATUS_CHANGED);
        events.add(EQKpiEvents.VOICE_CALL_STATE_CHANGED);
        return events;
    }

    /**
     * Complete the voice KPI and determine if the call has failed, has the user answered, has the call a VoLTE detection ...
     */
    public EQVoiceKpi finalizeSession() {
        // Expects stopCall and refreshRadioInfoEnd to have run, since it reads hangUpTime, offhook
        // and pick-up times and the per-slot end radio. It fills missing direction, pick-up time
        // and subscription from the call log, then derives durations, call type, fast-return and
        // CS fallback times, and the result code.
        EQLog.i("V3D-EQ-VOICE-SLM", "finalizeSession()");

        // The number is passed for SSM before either anonymity check, so this call does not depend
        // on the filter.
        this.voiceKpi.getVoiceKpiPart().setPhoneNumberForSSM(this.phoneNumber);
        
        // content resolver used to read the call log
        ContentResolver cr = this.appContext.getContentResolver();
	    
	    // The call log is searched only when the tracked direction is still UNKNOWN, so a
	    // direction set during the call is kept.
	    if(this.direction == EQDirection.UNKNOWN)
	    {
	    	// unknown direction : search it in the call log
            this.direction = this.callInfoResolver.searchCallDirection(cr, this.phoneNumber, this.voiceKpi.getScenarioId(), 2 * 60 * 1000);
	    }

        // Set phoneNumber
        if(!this.anonymityFilter.shouldBeAnonymous(AnonymousFilter.SHORT_CODE)){
            // Writes only the number's length, or null when there is no number, when short codes
            // are not anonymized; the number itself depends on a separate PHONE_NUMBER check
            // below.
            this.voiceKpi.getVoiceKpiPart().setPhoneNumberSize(this.phoneNumber != null ? this.phoneNumber.length() : null);
        }

        if(!this.anonymityFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)){
            this.voiceKpi.getVoiceKpiPart().setPhoneNumber(this.phoneNumber);
        }

        //fix multi RAB status
        if(this.voiceKpi.getVoiceKpiPart().getMultiRab() != EQMultiRabStatus.DATA_DETECTED)
        {
            // A status other than DATA_DETECTED becomes DATA_DISABLED_BY_USER when mobile data is
            // off at the end of the call; when data is on, the status is left as is.
            try {
                //test if data is disabled on android device
                if(!ConnectivityUtils.isMobileDataEnabled(this.appContext.getApplicationContext()))
                {
                    this.voiceKpi.getVoiceKpiPart().setMultiRab(EQMultiRabStatus.DATA_DISABLED_BY_USER);
                }
            } catch (Exception e) {
                EQLog.d("V3D-EQ-VOICE-SLM", e , "");
            }
        }

        if(this.pickUpTime <= 0)
        {
            long outGoingDuration = this.callInfoResolver.searchCallDuration(cr, this.phoneNumber, this.voiceKpi.getScenarioId(), this.direction, 2 * 60 * 1000);
        	   
            // A duration of -1 means the call log had no match, so pickUpTime stays unset; for
            // example hang-up 100000 with a logged duration of 30000 gives an outgoing pick-up
            // time of 70000.
            if(outGoingDuration > -1)
            {
                // Set pickUpTime if there is no offhook event and if the direction can be determined
                if(this.direction == EQDirection.OUTGOING)
                {
                    // pick up time = hang up time - call duration read from the call log
                    this.pickUpTime = this.hangUpTime - outGoingDuration;
                }
                else
                {
                    // incoming call : the pick up time is the offhook time
                    this.pickUpTime = this.offhookTime;
                }
            }
        }

        //search phone subscription info into call history : even for unknown calls.
        this.subscriptionHolder = this.callInfoResolver.searchSubscriptionId(cr, this.phoneNumber, this.voiceKpi.getScenarioId(), 2 * 60 * 1000);
        // The call log's subscription id is kept only if it belongs to one of the known SIMs;
        // otherwise the voice-over-data tracker's active subscription replaces it.
        boolean updatedSim = false;

        for (SimIdentifier id : simManager.getSimIdentifiers()) {
            if(id.getSubscriptionId() == this.subscriptionHolder.orElse(-1)) {
                updatedSim = true;
            }
        }

        if (!updatedSim) {
            this.subscriptionHolder = this.voiceOverDataSource.getActiveSubscriptionId();
            EQLog.v("V3D-EQ-VOICE-SLM", "Call detected for sub Id : " + this.subscriptionHolder);
        }

        // SIM slot of the call
        int sub = subscriptionHolder.orElse(-1);
        // findSimIdentifier returns a SIM even on no match, through the second-carrier SIM or
        // SimIdentifier.empty, so the slot lookup below always has a value.
        int slot = findSimIdentifier(sub, this.simManager, this.simManager.getSimIdentifiers()).getSlotIndex();

        // Radio events collected for this slot
        EQRadioEventKpiPart radioStatuses = radioEventCollector.getPart(slot).orElse(new EQRadioEventKpiPart());

        // SIM information for this slot
        EQSimKpiPart infos = this.kpiReader.fillKpiForSlot(slot, new EQSimKpiPart());
        // SIM details are filled for the call's slot only, so the KPI describes the SIM that
        // carried the call.
        this.voiceKpi.setSimInfos(infos);

        // Retrieve RadioInfoStart
        EQRadioKpiPart radioInfoStart = this.radioInfoStart.get(slot);
        EQRadioKpiPart radioInfoEnd = this.radioInfoEnd.get(slot);

        // Set radio Info start/end
        this.voiceKpi.setRadioInfoStart(radioInfoStart);
        this.voiceKpi.setRadioInfoEnd(radioInfoEnd);

        //refresh the RadioInfoEnd for the call analyze
        if(this.configuration.getProfile().isStrictMode() && radioInfoStart != null && radioInfoEnd != null) {
            final EQRadioKpiPart refresh = analyseCall(radioInfoStart, radioInfoEnd, radioStatuses, isVoLte, hangUpTime, this.configuration, this.voiceKpi);
            if (refresh != null) {
                // A non-null result from analyseCall, the last qualifying radio event before the
                // extra-time window, replaces the end radio snapshot.
                this.voiceKpi.setRadioInfoEnd(refresh);
            }
        }else
        {
            EQLog.w("V3D-EQ-VOICE-SLM", "No status calculation enabled in the configuration");
        }

        // CS Fallback time : from the start radio (4G) to the first 2G/3G radio event, for non VoLTE calls
        Long csFbTime = computeCsFallbackTime(this.csFallbackDetector.hasVoLte(this.voiceOverDataSource.getEvents()), this.voiceKpi.getRadioInfoStart(), radioStatuses);

        // Set CallType
        int callType = this.callTypeResolver.resolveCallCategory(offhookTime, hangUpTime, this.direction, this.voiceOverDataSource.getEvents());

        // Bearers are written from the collected voice-over-data events before fast-return and
        // timing fields are set.
        writeKpi(voiceKpi);

        // Fast return : delay between the hang up and the next matching radio event
        Long fastReturnTime = computeFastReturnTime(radioStatuses, callType, hangUpTime, isVoLte);

        EQLog.v("V3D-EQ-VOICE-SLM", "csFallBackTime = " + csFbTime);
        EQLog.v("V3D-EQ-VOICE-SLM", "callType = " + callType);
        EQLog.v("V3D-EQ-VOICE-SLM", "fastReturnTime = " + fastReturnTime);

        this.voiceKpi.getVoiceKpiPart().setCSFallbackTime(csFbTime);
        this.voiceKpi.getVoiceKpiPart().setCallType(callType);
        this.voiceKpi.getVoiceKpiPart().setFastReturnType(fastReturnTime);

        // Outgoing calls measure from pick-up and offhook; any other direction, unknown included,
        // takes the incoming formulas based on offhook and alerting.
        if(this.direction == EQDirection.OUTGOING)
        {
            this.voiceKpi.getVoiceKpiPart().setConnectedTimeAgg(computeConnectedTime(pickUpTime, hangUpTime));
            this.voiceKpi.getVoiceKpiPart().setOutConnectedTime(computeOutConnectedTime(pickUpTime, hangUpTime, offhookTime));
            this.voiceKpi.getVoiceKpiPart().setOutSessionTime(computeOutSessionTime(hangUpTime, offhookTime));
        }
        else
        {	
        	this.voiceKpi.getVoiceKpiPart().setInConnectedTime(computeInConnectedTime(offhookTime, alertingTime));
            this.voiceKpi.getVoiceKpiPart().setConnectedTimeAgg(computeTalkTime(offhookTime, hangUpTime));
            this.voiceKpi.getVoiceKpiPart().setInSessionTime(computeInSessionTime(hangUpTime, alertingTime));
        }
        
        // Runs after the connected times above are set, because its fallback decision reads them.
        SimSlot simSlot = computeCallResult();
		voiceKpi.getVoiceKpiPart().setEndId(simSlot.getSlotIndex());
        voiceKpi.getVoiceKpiPart().setExtendedCode(simSlot.getSubscriptionId());
        
        // Execute extra modification
	    if((this.voiceKpi.getVoiceKpiPart().getEndId() != 2) && (this.voiceKpi.getVoiceKpiPart().getEndId() != 3))
	    {
	    	// End ids 2 and 3 are kept as computed; any other id is turned into 5 when the call
	    	// counts as not answered.
	    	if(!isCallAnswered())
	    	{
	    		EQLog.i("V3D-EQ-VOICE-SLM", "Considered not answered");
	    		// Modify only if the call is not answered 
	    		this.voiceKpi.getVoiceKpiPart().setEndId(5);
	    	}else{
                EQLog.i("V3D-EQ-VOICE-SLM", "Considered as answered , status is : " + this.voiceKpi.getVoiceKpiPart().getEndId());
	    	}
        }

		// Holds the trace built by analyseCall, or an empty string when no analysis ran.
		this.voiceKpi.getVoiceKpiPart().setTerminaisonCode(String.valueOf(this.terminationBuffer));
		this.voiceKpi.getVoiceKpiPart().setDirection(this.direction.getKey());
		this.voiceKpi.getVoiceKpiPart().setHasDetectedHandset(this.handsFreeKit);

        return this.voiceKpi;
    }

    /**
     * Compute in Session Time the delay between hanged up time and alerting time
     */
    public Long computeInSessionTime(long hangUpTime, long alerting)
    {
        // Alerting-to-hang-up time, null unless both are positive and the difference is positive;
        // for example alerting 10000 and hang-up 70000 give 60000.
        Long res = null;

        if(hangUpTime > 0 && alerting > 0) {
            long diff = hangUpTime - alerting;
            if (diff > 0) res = diff;
        }

        return res;
    }

    public long getAlertingTime()
    {
        return this.alertingTime;
    }

    /**
     * Compare 2 KpiRadio to see if their technologies are known and not equal
     */
    private boolean hasTechnologyChanged(EQRadioKpiPart r1, EQRadioKpiPart end2)
    {
        // UNKNOWN on either side counts as no change, so only two known, different technologies
        // return true.
        return (!r1.getTechnology().equals(EQNetworkType.UNKNOWN) &&
                !end2.getTechnology().equals(EQNetworkType.UNKNOWN) &&
                !r1.getTechnology().equals(end2.getTechnology()));
    }
    
    public void setHangUpTime(long hangUpTime)
    {
        this.hangUpTime = hangUpTime;
    }

    public long getPickUpTime()
    {
        return this.pickUpTime;
    }

    public void setSetupTime(long setupTime)
    {
        this.setupTime = setupTime;
    }

    /**
     * Called on Voice Call State (Wifi, Technology, ...) change
     */
    @Override
    public void onEvent(EQKpiEvents events, long l, boolean useNow, EQKpiEventInterface voiceBearer, EQSnapshotKpi snapshot) {

        // With useNow the event is stamped at receipt instead of its own time. Call state is set
        // to IDLE only when telephony reports idle; otherwise it stays null and the resolver
        // decides without it.
        long timestamp = useNow ? System.currentTimeMillis() : l;
        EQNetworkType networkType = null;
        VoiceCallState callState = null;
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)
        {
            callState = VoiceCallState.IDLE;
        }

        switch (events)
        {
            case RADIO_BEARER_CHANGED :

                // Only these two bearer-change events supply a network type; for the other
                // subscribed events it stays null and the handover recorder is not notified.
                networkType = ((EQRadioBearerChanged) voiceBearer).getNetworkType();
                break;
            case AGGREGATE_BEARER_CHANGED :

                networkType = ((EQAggregateBearerChanged) voiceBearer).getNetworkType();
                break;
            default:
                break;
        }

        // Retrieve last collected radio and wifi
        EQWiFiKpiPart wifi = this.kpiReader.fillKpi(new EQWiFiKpiPart());
        EQRadioKpiPart radio = this.kpiReader.fillKpi(new EQRadioKpiPart());

        processCallEvent(timestamp, voiceBearer, networkType, wifi, callState , radio.getTechnology());

    }
    /**
     * Compute connected time from times
     */
    public Long computeInConnectedTime(long offhook, long alerting)
    {
    	// Alerting-to-offhook time for an incoming call, for example alerting 5000 and offhook
    	// 9000 give 4000. It returns null when either is missing or the order is reversed, and
    	// then logs the fields, not the parameters.
    	Long res = null;
    	if(offhook > 0 && alerting > 0)
    	{
    		long diff = offhook - alerting;
    		if (diff > 0) res = diff;
    	}
    	if(res == null){
    		EQLog.w("V3D-EQ-VOICE-SLM", "No offhook ("+this.offhookTime+") or alerting ("+this.alertingTime+") time for this incoming call");
    	}

    	return res;
    }

    /**
     * Compare 2 KpiRadio to see if their net states are not equal
     */
    private boolean hasNetStateChanged(EQRadioKpiPart r1, EQRadioKpiPart r2)
    {
        // Uses equals, so a null net state on r1 would throw rather than compare.
        return (!r1.getNetState().equals(r2.getNetState()));
    }

    public void setAlertingTime(long alertingTime)
    {
        this.alertingTime = alertingTime;
    }

    public void processCallEvent(long l, EQKpiEventInterface voiceBearer, EQNetworkType networkType, EQWiFiKpiPart wifi, VoiceCallState callState, EQNetworkType technology)
    {
        // The bearer event goes into the voice-over-data event list with its resolved type every
        // time, while the handover recorder hears only about bearer changes with a network type.
        EQLog.d("V3D-EQ-VOICE-SLM", "Received onEvent, call state from telephonyManager = " + callState);

        VoiceOverDataType type = this.voiceOverDataSource.resolveVoiceOverDataType(callState, technology);

        // Compute Event list
        this.voiceOverDataSource.addEvent(l, voiceBearer, wifi, type);

        // If a technology changed has been detected
        if(networkType != null)
        {
            // Notify it to the tracker
            this.voiceOverDataRecorder.onVoiceDataTypeChanged(type, networkType, l);
        }
    }

    public void refreshRadioInfoEnd() {
        // Records end KPIs for the main KPI and, per SIM, a throwaway KPI whose end radio is
        // stored by slot. It then releases the session, so nothing is collected after this point.
        KpiCollector.getInstance().recordEndKpis(voiceKpi, kpiReader);

        for (SimIdentifier i : simManager.getSimIdentifiers()) {
            EQVoiceKpi eqVoiceKpi = new EQVoiceKpi(voiceKpi.getMode());
            KpiCollector.getInstance().recordEndKpisWithIndex(eqVoiceKpi, i.getSlotIndex(), this.kpiReader);
            this.radioInfoEnd.put(i.getSlotIndex(), eqVoiceKpi.getRadioInfoEnd());
        }

        releaseSession();
    }

    /**
     * Set Off hook Time, only if not already set
     * @param offhookTime
     * */
    public void setOffhookTime(long offhookTime)
    {
    	// First writer wins: once offhookTime is non-zero, later calls are ignored, so a later
    	// offhook event cannot move the start of talk time.
    	if(this.offhookTime == 0)
    	{
    		this.offhookTime = offhookTime;
    	}
    }

    public void writeKpi(EQVoiceKpi kpi)
    {
        // Bearers are derived from the whole voice-over-data event list gathered during the call.
        this.voiceKpiWriter.updateTechnologyBearers(kpi, this.voiceOverDataSource.getEvents());
    }


    /**
     * Matches by subscription id; with no match, including -1, it returns the SIM with a second
     * carrier when there is one, else SimIdentifier.empty.
     */
    public SimIdentifier findSimIdentifier(int sub, SimInfoManager simManager, List<SimIdentifier> infos) {
        for (SimIdentifier simIdentifier : infos) {
            if (simIdentifier.getSubscriptionId() == sub) {
                return simIdentifier;
            }
        }
        return (SimIdentifier) simManager.findSimWithSecondCarrier().orElse(SimIdentifier.empty);
    }

    /**
     * Compute call time the delay between hanged up time and pick up time
     * @param pickUpTime
     * @param hangUpTime
     * @return
     */
    public Long computeConnectedTime(long pickUpTime, long hangUpTime)
    {
        // Pick-up-to-hang-up time; only pickUpTime is checked, and a missing hang-up (0) gives a
        // negative difference, so the result is null. For example pick-up 70000 and hang-up 100000
        // give 30000.
        Long res = null;
        if(pickUpTime > 0) {

            long diff = hangUpTime - pickUpTime;
            if (diff > 0) res = diff;
        }
        return res;
    }

    /**
     * Compute outgoing connected time from times
     * @param pickup
     * @param hangup
     * @param offhook
     * @return
     */
    public Long computeOutConnectedTime(long pickup, long hangup, long offhook)
    {
        // The expression reduces to pickup - offhook; for example offhook 20000, pick-up 26000 and
        // any hang-up give 6000, and a pick-up not after offhook gives null.
        Long res = null;
        if(pickup > 0 && offhook > 0)
        {
            // !!! Out connected time is determined from hang up time 
            long outConnected = (hangup - offhook) - (hangup - pickup);

            if (outConnected > 0) res = outConnected;
        }
        return res;
    }

	public Long computeFastReturnTime(EQRadioEventKpiPart list, int callType, long hangUpTime, boolean volteEnabled)
    {
        Long res = null;
        // A call on a VoLTE-capable device with call type 3 has no fast-return time; otherwise the
        // first qualifying event in list order sets it.
        if(volteDetector.isVoLTECapable() && callType == 3)
        {	
        	EQLog.d("V3D-EQ-VOICE-SLM", "VoLTE Call, no Fast Return time");					
        }
        else
        {
        	
        	for (EQRadioKpiPart item : list.getRadioEventList()) 
        	{
        		// Candidates are events strictly after hang-up that are 4G, or of any
        		// generation when volteEnabled is true. For example hang-up 50000 and an event at
        		// 52500 give 2500 ms.
        		if (isFastReturnCandidate(item.getTimestamp(), hangUpTime, item.getTechnology().getGeneration(), volteEnabled))
        		{
        			if(item.getTimestamp() > hangUpTime)
        			{
        				EQLog.d("V3D-EQ-VOICE-SLM", "Call switch 4G at "+item.getTimestamp()+" fast return detected ("+hangUpTime+")");
        				res = item.getTimestamp() - hangUpTime;
        				break;
        			}
        		}
        	}
        }

        return res;
    }

    /**
     * True only for events strictly after hang-up that are 4G, or of any generation when
     * volteEnabled is true.
     */
    private boolean isFastReturnCandidate(long itemTime, long hangUpTime, EQNetworkGeneration generation, boolean volteEnabled) {
        return itemTime > hangUpTime && (generation == EQNetworkGeneration.NORM_4G || volteEnabled);
    }

    /**
     * Applies only to non-VoLTE calls that start on 4G. It returns the delay to the first non-4G
     * event in list order that is later than the start snapshot, for example start at 10000 and a
     * 3G event at 12000 give 2000; otherwise null.
     */
    private Long computeCsFallbackTime(boolean isVoLTECall, EQRadioKpiPart radioInfoStart, EQRadioEventKpiPart list)
	{
        if(!isVoLTECall && radioInfoStart.getTechnology().getGeneration() == EQNetworkGeneration.NORM_4G)
        {
        	for (EQRadioKpiPart item : list.getRadioEventList())
        	{

        		if(item.getTechnology().getGeneration() != EQNetworkGeneration.NORM_4G)
        		{
        			if(item.getTimestamp() > radioInfoStart.getTimestamp())
        			{
                        EQLog.d("V3D-EQ-VOICE-SLM", "Call switch to 2G/3G ("+item.getTimestamp()+") - "+ radioInfoStart.getTimestamp());
                        return item.getTimestamp() - radioInfoStart.getTimestamp();
        			}
        		}
        	}
        	EQLog.d("V3D-EQ-VOICE-SLM", "Call doesn't switch to 3G/2G");
        }
        else
        {
            EQLog.d("V3D-EQ-VOICE-SLM", "Call started in 4G or VoLTE call ("+isVoLTECall+")");
        }

        return null;
    }

	public EQRadioKpiPart analyseCall(EQRadioKpiPart beginRadio, EQRadioKpiPart endRadio, EQRadioEventKpiPart listOfEvents, boolean isVoLte, long focKpiCallEnd, ProfileConfig config, EQVoiceKpi voiceKpi2)
    {
		// Walks the radio events once. The last event before pick-up that differs from the start
		// radio becomes the radio when the call was taken. Events in the window after call end are
		// kept for selectRadioAfterHangup. The last other event that is not 4G, or any such event
		// on a VoLTE call, is returned.
		EQLog.i("V3D-EQ-VOICE-SLM", "analyseCall(), radio info begin = "+beginRadio+"; radio info end = "+ endRadio + " ; + Pick up time = "+pickUpTime + " ; Hang up time = "+this.hangUpTime);
		EQRadioKpiPart terminaisonRadio = null;
		EQRadioKpiPart updateRadio = null;
		// The trace buffer is replaced on each run, so a second analysis never adds to an earlier
		// trace.
		terminationBuffer = new StringBuffer();
		ArrayList<EQRadioKpiPart> listToAnalyse = new ArrayList<EQRadioKpiPart>();

        for (EQRadioKpiPart item : listOfEvents.getRadioEventList())
        {
            EQLog.d("V3D-EQ-VOICE-SLM", "Radio event: "+item.getTimestamp()+";"+item);
            // Any difference in cell, LAC, technology, net state or data state counts, but only
            // for events strictly before pickUpTime; with pickUpTime 0 no event qualifies.
            if((hasCellChanged(item, beginRadio) || hasTechnologyChanged(item, beginRadio) || hasNetStateChanged(item, beginRadio) || hasDataStateChanged(item, beginRadio)) 
            		&& item.getTimestamp() < this.pickUpTime)
            {
                EQLog.d("V3D-EQ-VOICE-SLM", "Set Last radio collected after pick up : "+item);
            		updateRadio = item;
            }

            // Events at or after call end go to the after-hang-up list only while inside the
            // extra-time window; later events fall through to the else branch and can still become
            // the returned radio.
            if (item.getTimestamp() >= focKpiCallEnd && isCollectedDuringExtraTime(voiceKpi2, item, focKpiCallEnd, config))
            {
                EQLog.i("V3D-EQ-VOICE-SLM", "NO LTE cell, Add this item to the list");
                listToAnalyse.add(item);
            }
            else
            {
                if(item.getTechnology().getGeneration() != EQNetworkGeneration.NORM_4G || isVoLte)
                    {
                        terminaisonRadio = item;
                    }

                EQLog.i("V3D-EQ-VOICE-SLM", "Set radioBeforeHangup = "+terminaisonRadio);
            }
        }

        //for Trace only
        EQRadioKpiPart logTerminaison = selectRadioAfterHangup(listToAnalyse, endRadio);
        String toLog;
        if(updateRadio != null)
        {
        	this.voiceKpi.getVoiceKpiPart().setRadioWhenTakeTheCall(updateRadio);
            toLog = "("+updateRadio.getTimestamp()+";"+updateRadio.toString() + "),";
        }else{
            toLog = "(null),";
        }
        if(logTerminaison != null)
        {
        	this.voiceKpi.getVoiceKpiPart().setFirstRadioAfterHangup(logTerminaison);
            toLog += "("+logTerminaison.getTimestamp()+";"+logTerminaison.toString() + ")";
        }else{
            toLog += "(null)";
        }

        if(this.pingTask != null)
        {
            toLog += (",("+this.pingTask.getSentCount()+","+this.pingTask.getReceivedCount()+","+this.pingTask.getLostCount()+","+this.pingTask.getAverageTime()+")");
        }

        // The trace reads "(time,radio),(time,radio)" plus "(sent,received,lost,average)" when a
        // ping ran; semicolons become commas.
        this.terminationBuffer.append(toLog.replace(";", ","));
        EQLog.w("V3D-EQ-VOICE-SLM", toLog);

        return terminaisonRadio;
    }


    /**
     * Compute call time the delay between hanged up time and offhook time
     * @param offhookTime
     * @param hangUpTime
     * @return
     */
    public Long computeTalkTime(long offhookTime, long hangUpTime) {
        // Offhook-to-hang-up time used as the incoming talk time; for example offhook 30000 and
        // hang-up 90000 give 60000, and a missing time or a reversed order gives null with a
        // warning.
        Long res = null;
        if ((offhookTime > 0) && (hangUpTime > 0)) {
            long diff = hangUpTime - offhookTime;
            if (diff > 0) {
                res = diff;
            }
        }
        if (res == null) {

            EQLog.w("V3D-EQ-VOICE-SLM", "No offhook time for this incoming call");
        }

        return res;
    }

    /**
     * compare two radio to test if the cell has changed
     */
    private boolean hasCellChanged(EQRadioKpiPart end1, EQRadioKpiPart end2)
    {
        // Either a different cell id or a different LAC counts as a cell change.
        return ((end1.getCellId() != end2.getCellId()) || (end1.getLac() != end2.getLac()));
    }

    public void setDoubleCall(boolean b)
    {
        this.doubleCall = b;
    }

	public void setCallStartTime(long callStartTime)
    {
        this.callStartTime = callStartTime;
    }

    /**
     * Compared with equals on end1's data state, so end1 must have one.
     */
    private boolean hasDataStateChanged(EQRadioKpiPart end1, EQRadioKpiPart end2)
    {
        return !end1.getDataState().equals(end2.getDataState());
    }


    /**
     * check if radio is collected in appropriate requirement for extra time checking
     * @param item
     * @param focKpiCallEnd
     * @param config
     * @return
     */
    private boolean isCollectedDuringExtraTime(EQVoiceKpi voiceKpi2, EQRadioKpiPart item, long focKpiCallEnd, ProfileConfig config)
    {
        // The window is strict-mode only and ends at call end plus the profile's getVersion()
        // value; for example call end 60000 and a value of 5000 accept items before 65000.
        EQLog.v("V3D-EQ-VOICE-SLM", "isCollectedDuringExtraTime("+item+")");

        return (voiceKpi2 != null &&
                config.getProfile().isStrictMode()
                && item.getTimestamp() < ((focKpiCallEnd + config.getProfile().getVersion())));
    }
    
    /**
     * Try to select a radio from the list considering the list
     * @param listToAnalyse
     * @param endRadio
     * @return
     */
    public EQRadioKpiPart selectRadioAfterHangup(ArrayList<EQRadioKpiPart> listToAnalyse, EQRadioKpiPart endRadio)
    {
    	
    	// One candidate is returned as is. With several, the first one not under coverage wins.
    	// Otherwise it keeps the lowest RSSI until an item's technology differs from the end
    	// radio, then stops, so RSSIs -80, -90, -85 on the same technology give -90. Null results
    	// for an empty list or when the first item already changes technology.
    	EQRadioKpiPart res = null;
    	
    	if(listToAnalyse != null && listToAnalyse.isEmpty() == false)
    	{	
    		if(listToAnalyse.size() == 1)
    		{
    			return listToAnalyse.get(0);
    		}

    		// several radio collected : the first not under coverage
    		for (EQRadioKpiPart item : listToAnalyse) 
    		{
    			if (!item.isUnderCoverage()) 
    			{
    				return item;
    			}
    		}

    		// else the lowest rssi until a technology change
    		for (EQRadioKpiPart item : listToAnalyse)
    		{
    				if(res != null || hasTechnologyChanged(item, endRadio))
    				{
    					if(hasTechnologyChanged(item, endRadio))
    					{
    						return res;
    					}

    					if(res == null || item.getRssi() >= res.getRssi())
    					{
    						continue;
    					}
    				}

    				res = item;
    		}
    	}
    	
    	
    	return res;
    }

    /**
     * Apply VoiceRule to a Kpi Voice to check if this rule is OK
     * @param rule : rule to apply to the kpi
     * @param voiceKpi : kpi to check
     * @return 1 : success, != 1 if check rule failed with result code
     */
    private int applyVoiceRule(VoiceRule rule, EQVoiceKpi voiceKpi, ArrayList<VoiceCallEventWrapper> network, ArrayList<VoiceCallEventWrapper> radio)
	{
		// A null rule counts as passed (1). Type 5 compares the sampled audio modes and call
		// states with the KPI, and any other type is evaluated with the default rule, ping
		// results, error codes, a flag that is true when no default rule exists, and both event
		// lists.
		EQLog.v("V3D-EQ-VOICE-SLM", "applyVoiceRule : " + rule);

	    if(rule != null)
        {
	    	if(rule.getType() == 5)
            {
                return rule.checkCallDirectionLists(voiceKpi, this.audioModes, this.callStates);
            }
            else
            {
                return rule.evaluate(this.configuration.getProfile().getDefaultRule(), voiceKpi, this.pingTask, this.errorCodes, !this.configuration.getProfile().hasDefaultRule(), network, radio);
            }
        }
        return 1;
	}


	public void setStatus(int status)
    {
        this.status = status;
    }

    public void setPickUpTime(long pickUpTime)
    {
        this.pickUpTime = pickUpTime;
    }

	//Check if the phone number is a USSD Code
	public boolean isPhoneNumberAnonymous(ArrayList<Integer> ussdCode, KpiAnonymousFilter voiceStateFilter) {
		// A number shaped like a service code returns false: a prefix of *, #, *#, ** or ##, then
		// digits, anything, and a final * or #. For example "*123#" returns false, and an empty or
		// other number returns true.
		EQLog.v("V3D-EQ-VOICE-SLM", "My number is anonymous:" + getPhoneNumber() + " (" + voiceStateFilter + ")");
		if(!TextUtils.isEmpty(getPhoneNumber()) && getPhoneNumber().matches("^((\\*|#|\\*#|\\*\\*|##)(\\d{1,})((.*?))(\\*|#))$")){
			EQLog.v("V3D-EQ-VOICE-SLM", "My number is "+getPhoneNumber()+" and he isn't anonymous, phone number is a USSD code");
			return false;
		}
		EQLog.v("V3D-EQ-VOICE-SLM", "good but maybe is USSD if is anonymous");
		return true;
	}

    /**
     * Keeps the first non-null number; later calls, and any null, leave it unchanged.
     */
    public void setPhoneNumber(String phoneNumber) {
        if (phoneNumber != null && this.phoneNumber == null) {
            this.phoneNumber = phoneNumber;
        }
    }

    public void setHandsFreeKit(HandsFreeVoiceKit headSet)
    {
        this.handsFreeKit = headSet;
    }
    
    /**
     * OUTGOING always wins, even over an earlier incoming value, while any other direction is
     * taken only while the current one is UNKNOWN.
     */
    public void setDirection(EQDirection type)
    {
    	EQLog.i("V3D-EQ-VOICE-SLM", "set Direction Status: " + type + " current:" + this.direction);

    	if(type == EQDirection.OUTGOING)
    	{
    		this.direction = type;
    	}
    	else
    	{
    		// other directions are only set while the direction is still unknown
    		if(this.direction == EQDirection.UNKNOWN)
    		{
    			this.direction = type;
    		}
    	}
    	
    	EQLog.i("V3D-EQ-VOICE-SLM", "current Direction Status: " + this.direction);
    }
    
    public void stopCall(ArrayList<Integer> errors)
    {
    	// One timestamp is used for every default below, so a hang-up and an offhook filled in by
    	// this call get the same value.
    	final long now = System.currentTimeMillis();
    	
    	EQLog.i("V3D-EQ-VOICE-SLM", "stopCall("+errors+")");
    	
    	if(this.pingTask != null)
    	{
    		this.pingTask.stop();
        }

        // Same timer shutdown as cancelPollTimer, so the sampled lists are complete before rules
        // read them.
        try
        {
            if(this.pollTimer != null)
            {
                this.pollTimer.purge();
                this.pollTimer.cancel();
            }
        }
        catch (Exception e)
        {
        	// NOOP
        }
        finally
        {
            this.pollTimer = null;
        }
        
    	// Error codes are appended to earlier ones and later passed to rule evaluation; a null
    	// list adds nothing.
    	this.addErrorCodes(errors);

        //fix a possible null hangUpTime and offhookTime
    	if(direction == EQDirection.OUTGOING)
        {	
        	if(this.hangUpTime == 0)
            {
        		EQLog.w("V3D-EQ-VOICE-SLM", "No idle time for this outgoing call");
                this.hangUpTime = now;
            }
            // When hangUpTime was just set to now, the test holds and a missing offhook also
            // becomes now, so offhook-based durations come out null rather than negative.
            if ((now <= this.hangUpTime) && (this.offhookTime == 0))
            {
            	EQLog.w("V3D-EQ-VOICE-SLM", "No offhook time for this outgoing call");
                // If there is no offhook broadcasted set offhookTime
                this.offhookTime = now;
            }

        }
        else
        {
            // Incoming or unknown calls only fill the hang-up time; a missing offhook stays 0 and
            // later makes talk and in-connected times null.
            if(this.hangUpTime == 0)
            {
                EQLog.w("V3D-EQ-VOICE-SLM", "No idle time for this incoming call");
                this.hangUpTime = now;
            }
        }
    }

    private void addErrorCodes(List<Integer> errors)
    {
    	if(errors != null)
        {
    		for(int item : errors)
            {
    			// Recreates the list if it is null so appending never fails.
    			if(this.errorCodes == null)
    			{
    				errorCodes = new ArrayList<Integer>();
    			}
    			
        		this.errorCodes.add(item);
            }

    		EQLog.i("V3D-EQ-VOICE-SLM", "Receive a list of errors for the last call ("+errors+")");
        }
    }

    /**
     * Add a VoLte detected event
     * @param time
     * @param callState
     */
    public void addVoLteDetected(long time, VoiceCallState callState)
    {

        // Forces a voice-over-data event at the given time. The type comes from the call state and
        // current radio technology, isVoLte is set from it for later analysis, and the event is
        // added with no bearer. The handover recorder is told about the technology bearer.
        EQWiFiKpiPart wifi = new EQWiFiKpiPart();
        EQTechnologyKpiPart techno = this.kpiReader.fillKpi(new EQTechnologyKpiPart());
    	
    	//force VoiceOverData analyze if VoLTE call is detected
    	EQLog.w("V3D-EQ-VOICE-SLM", "addVoLTEDetected() : "+time);

        EQRadioKpiPart radio = this.kpiReader.fillKpi(new EQRadioKpiPart());
        VoiceOverDataType type = this.voiceOverDataSource.resolveVoiceOverDataType(callState, radio.getTechnology());
        isVoLte = (type == VoiceOverDataType.VOLTE);
        wifi = this.kpiReader.fillKpi(wifi);
        this.voiceOverDataSource.addEvent(time, null, wifi, type);
        this.voiceOverDataRecorder.onVoiceDataTypeChanged(type, techno.getTechnologyBearer(), time);
    }

	public void markDoubleCall(boolean doubleCall)
	{
		// Writes only the KPI flag; the doubleCall field is set separately through setDoubleCall.
		this.voiceKpi.getVoiceKpiPart().setDoubleCallDetected(doubleCall);
	}

	public void clearDoubleCall(boolean doubleCall)
	{
	}

	@Override
	public String getIdentifier()
	{
		// Fixed identifier under which this listener is known to the provider service.
		return "VOICE_RADIO";
	}

}
