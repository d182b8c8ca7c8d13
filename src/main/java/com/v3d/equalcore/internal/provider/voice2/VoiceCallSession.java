/*
 * Tracks a single voice call from setup to end and turns it into a filled voice KPI. The
 * constructor starts KPI and radio-event collection and registers the session as a provider
 * listener, so bearer, data and Wi-Fi events arrive in onEvent and go to the voice-over-data
 * tracker as call-state events. Callers set the call-progress timestamps through the setters, then
 * onCallStopped records error codes and fills missing end times. finalizeSession derives timing
 * metrics, the end id, CS fallback, call type and fast return from those timestamps, the error
 * lists and the collected radio events, while release and stopRadioCollect end the collection.
 */
package com.v3d.equalcore.internal.provider.voice2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.kpi.base.EQSnapshotKpi;
import com.v3d.equalcore.internal.kpi.base.EQVoiceKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.enums.EQMultiRabStatus;
import com.v3d.equalcore.internal.kpi.part.EQRadioEventKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQWiFiKpiPart;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.KpiProviderListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;
import com.v3d.equalcore.internal.provider.impl.voice.utils.VoiceCallState;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.TechnologyBearerUpdater;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoWifiDurationCalculator;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceCallCategorizer;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataFilter;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataResolver;
import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.VoiceOverDataTracker;
import com.v3d.equalcore.internal.scenario.step.voice.excluded.EQVoiceErrorCodeStatus;
import com.v3d.equalcore.internal.scenario.step.voice.excluded.ManufacturerRules;
import com.v3d.equalcore.internal.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Representation of outgoing/incoming call against a phone number.
 */
public class VoiceCallSession implements KpiProviderListener {

    /**
     * Set by setConnected; apart from its getter, nothing in this class reads it.
     */
    public boolean connected;

    public String phoneNumber;

    /**
     * Call-progress timestamps in milliseconds, where 0 means not yet known. finalizeSession
     * derives a metric only when the timestamps it needs are above 0. The fallback values that
     * onCallStopped writes come from System.currentTimeMillis.
     */
    public long alertingTime = 0;
    public long offHookTime;
    public long connectedTime;
    public long dialStartTime;
    public long proceedingTime;
    public long idleTime;

    /**
     * Cached result of findErrorStatus. isNotUssdCall may fill it first, and finalizeSession
     * computes it only while it is still null.
     */
    public EQVoiceErrorCodeStatus errorStatus = null;

    /**
     * Set through setCategory and only returned by getCategory.
     */
    public int category;

    public EQVoiceKpi kpi;
    /**
     * Comma-terminated text of every error code and reason passed to recordErrors; for example,
     * codes 16 and 31 give "16,31,".
     */
    public String errorText;
    /**
     * Filled by recordErrors. The constructor creates both lists empty, and recordErrors recreates
     * them if the public fields were set to null.
     */
    public ArrayList<Integer> errorCodes;
    public ArrayList<String> errorReasons;
    /**
     * Written into the KPI's termination code at the end of finalizeSession, after the joined
     * error codes are appended.
     */
    public StringBuffer terminationLog = new StringBuffer();

    public final Context context;
    public EQDirection direction;
    public final KpiAnonymousFilter anonymousFilter;
    /**
     * Provider service that fills KPI parts and delivers events; every start, stop, register and
     * fill call in this class goes through it.
     */
    public final ProviderService kpiCollector;

    /**
     * Helpers used by finalizeSession and finishKpi. The tracker also receives every call-state
     * event sent by onEvent and reportRadioState.
     */
    public final VoWifiDurationCalculator wifiTimeProvider;
    public final VoiceCallCategorizer callTypeClassifier;
    public final VoiceOverDataTracker voiceEventReporter;

    /**
     * Radio technology events collected from construction until stopRadioCollect. The CS fallback
     * and fast return calculations read it while holding its monitor.
     */
    public final EQRadioEventKpiPart radioEvents;
    public final VoiceOverDataResolver voLteChecker;
    public final VoiceOverDataFilter radioNetworkChecker;
    public final TechnologyBearerUpdater kpiFinalizer;

    /**
     * Read only in a log message of computeCsFallbackTime.
     */
    public boolean volteCall = false;

    /**
     * Starts measuring at once: the KPI is recorded with the start timestamps, its network info
     * collection begins, the session registers itself for events, and radio events start
     * collecting. release and stopRadioCollect undo these registrations.
     */
    public VoiceCallSession(Context context,
                     EQServiceMode mode,
                     EQDirection direction,
                     int scenarioCount,
                     long timestamp,
                     long monotonictimestamp,
                     EQVoiceKpi kpi,
                     final VoWifiDurationCalculator wifiTimeProvider,
                     final VoiceCallCategorizer callTypeClassifier,
                     final VoiceOverDataTracker voiceEventReporter,
                     final VoiceOverDataResolver voLteChecker,
                     final VoiceOverDataFilter radioNetworkChecker,
                     final TechnologyBearerUpdater kpiFinalizer,
                     final ProviderService kpiCollector,
                     final KpiAnonymousFilter anonymousFilter
                     ) {
        super();
        // Keeps the application context, so the session does not hold on to a shorter-lived
        // context passed by the caller.
        this.context = context.getApplicationContext();
        this.direction = direction;


        errorText = "";
        this.kpi = kpi;
        this.kpiCollector = kpiCollector;
        this.anonymousFilter = anonymousFilter;

        // The KPI must be assigned before this call, which records it with the given wall-clock
        // and monotonic start times.
        KpiCollector.getInstance().recordKpi(this.kpi, timestamp, monotonictimestamp, kpiCollector);

        this.wifiTimeProvider = wifiTimeProvider;
        this.callTypeClassifier = callTypeClassifier;
        this.voiceEventReporter = voiceEventReporter;
        this.voLteChecker = voLteChecker;
        this.radioNetworkChecker = radioNetworkChecker;
        this.kpiFinalizer = kpiFinalizer;

        // Network info collection on the KPI runs until release stops it.
        this.kpiCollector.startCollecting(this.kpi.getNetworkInfos());
        this.kpiCollector.registerListener(this);

        // Stores the initial direction key. finalizeSession compares this key with UNKNOWN to
        // decide whether to look the direction up in the call log; updateDirection changes only
        // the field, not this key.
        this.kpi.getVoiceKpiPart().setDirection(direction.getKey());

        errorCodes = new ArrayList<>();
        errorReasons = new ArrayList<>();

        // A separate event part, so radio changes during the call are kept as a list apart from
        // the KPI's network infos.
        radioEvents = new EQRadioEventKpiPart();
        this.kpiCollector.startCollecting(radioEvents);
    }

    /**
     * Returns the delay in ms between the end of the call and the first later radio event on 4G,
     * or null. When the device is VoLTE capable and the categorizer resolves the connected-to-idle
     * span as category 3, no value is produced. Example: idleTime 10000 and a 4G event at 12500
     * give 2500.
     */
    private Long computeFastReturnTime() {
        // Call category 3 is a VoLTE call
        if (voLteChecker.isVoLTECapable() && callTypeClassifier.resolveCallCategory(connectedTime, idleTime, direction, voiceEventReporter.getEvents()) == 3) {
            EQLog.d("V3D-EQ-VOICE-SLM","VoLTE Call, no Fast Return time");
            return null;
        }

        // Holding the list's monitor keeps this iteration from overlapping other code that
        // synchronizes on radioEvents while changing it.
        synchronized (radioEvents) {
            //find RP KPI with 4G after the end of Voice call
            for (EQRadioKpiPart node : radioEvents.getRadioEventList()) {
                // The list is walked in its stored order and the first match wins. An event
                // exactly at idleTime counts and gives 0.
                if ((node.getTimestamp() >= idleTime) && (node.getTechnology().getGeneration() == EQNetworkGeneration.NORM_4G)) {
                    EQLog.d("V3D-EQ-VOICE-SLM", "Call switch 4G at " + node.getTimestamp() + " fast return detected (" + idleTime + ")");
                    return node.getTimestamp() - idleTime;
                }
            }
        }
        EQLog.d("V3D-EQ-VOICE-SLM", "No 4G found for fast return KPI");
        return null;
    }


    /**
     * Milliseconds between connection and idle; for example, connected 5000 and idle 65000 give
     * 60000. Returns 0 when the call never got a connected time.
     */
    private long getSpeechDuration() {
        if (connectedTime > 0) {
            return idleTime - connectedTime;
        }
        return 0;
    }


    /**
     * An incoming call with no speech time is not answered. An outgoing call is answered only when
     * the KPI's aggregated connected time is non-zero, which finalizeSession sets before calling
     * this. Any other direction counts as answered.
     */
    private boolean isAnswered() {
        if (direction == EQDirection.INCOMING && getSpeechDuration() == 0) {
            return false;
        }
        return direction != EQDirection.OUTGOING || kpi.getVoiceKpiPart().getConnectedTimeAgg() != 0;
    }


    /**
     * Reports the given call state with the current Wi-Fi state and radio technology.
     *
     * @param timestamp
     * @param callState
     */
    public void reportRadioState(long timestamp, VoiceCallState callState) {

        // Fills a new Wi-Fi part and a new radio part from the collector at call time. It adds the
        // state with the current technology and attaches no snapshot KPI.
        EQWiFiKpiPart wifiPart = new EQWiFiKpiPart();
        EQRadioKpiPart radioPart = kpiCollector.fillKpi(new EQRadioKpiPart());
        voiceEventReporter.addCallStateEventWithoutKpi(timestamp, kpiCollector.fillKpi(wifiPart), callState, radioPart.getTechnology());

    }

    /**
     * Every subscribed event becomes a call-state report with a freshly filled Wi-Fi part; the
     * event type itself is not inspected here.
     */
    @Override
    public void onEvent(EQKpiEvents vEvent, long vTimeMilliSecond, boolean vFromSnapshot, EQKpiEventInterface eventInterface, EQSnapshotKpi snapShotKpi)
    {
        EQWiFiKpiPart wifiPart = new EQWiFiKpiPart();
        reportCallState(vEvent, vTimeMilliSecond, vFromSnapshot, eventInterface, snapShotKpi, kpiCollector.fillKpi(wifiPart));
    }


    @Override
    public HashSet<EQKpiEvents> getEvents() {
        // Event kinds this listener subscribes to: bearer, aggregate bearer, aggregate data state
        // and Wi-Fi status changes.
        HashSet<EQKpiEvents> events = new HashSet<>(1);
        events.add(EQKpiEvents.RADIO_BEARER_CHANGED);
        events.add(EQKpiEvents.RADIO_BEARER_CHANGED);
        events.add(EQKpiEvents.AGGREGATE_BEARER_CHANGED);
        events.add(EQKpiEvents.AGGREGATE_DATA_STATE_CHANGED);
        events.add(EQKpiEvents.WIFI_STATUS_CHANGED);
        return events;
    }

    /**
     * Tell the session that the call is ended right now.
     *
     * @param errorCodes a list of errors as Integer or String
     */
    public void onCallStopped(ArrayList<?> errorCodes, ArrayList<String> errorReasons) {
        // End time taken now; it is used only to fill a missing idle or off-hook time.
        long timeStamp = System.currentTimeMillis();
        EQLog.i("V3D-EQ-VOICE-SLM", "stopCall(" + errorCodes + ")");

        // Both calls append to errorText and to the session lists, so calling onCallStopped twice
        // adds the same entries again.
        recordErrors(errorCodes);
        recordErrors(errorReasons);

        // For an outgoing call with no idle time, idle becomes now. Off-hook then becomes now only
        // when it is still 0 and now is not after idleTime. Example: idleTime 0 and offHookTime 0
        // give idle = off-hook = now, while an idleTime already in the past keeps offHookTime as
        // it is, even at 0.
        if (direction == EQDirection.OUTGOING) {
            if (idleTime == 0) {
                EQLog.w("V3D-EQ-VOICE-SLM", "No idle time for this outgoing call");
                idleTime = timeStamp;
            }
            if ((timeStamp > idleTime) || (offHookTime != 0)) {
                // Keep values
            } else {
                EQLog.w("V3D-EQ-VOICE-SLM", "No offhook time for this outgoing call");
                offHookTime = timeStamp;
            }
        } else {
            // Incoming calls only get the idle fallback; their off-hook time is left unchanged.
            if (idleTime == 0) {
                EQLog.w("V3D-EQ-VOICE-SLM", "No idle time for this incoming call");
                idleTime = timeStamp;
            }
        }
    }

    /**
     * Record list of received error during the call
     *
     * @param errors error codes as Integer or reasons as String
     */
    private void recordErrors(List<?> errors) {
        // A null list is skipped without logging, and elements that are neither Integer nor String
        // are ignored.
        if (errors != null) {
            for (Object errObj : errors) {
                if (errObj instanceof Integer) {
                    Integer errCode = (Integer) errObj;
                    errorText = errorText + errCode + ",";
                    if (errorCodes == null) {
                        errorCodes = new ArrayList<Integer>();
                    }
                    errorCodes.add(errCode);
                } else if (errObj instanceof String) {
                    String obj = (String) errObj;
                    errorText = new StringBuilder().append(errorText).append(obj).append(",").toString();
                    if (errorReasons == null) {
                        errorReasons = new ArrayList<String>();
                    }
                    errorReasons.add(obj);
                }
            }
            EQLog.i("V3D-EQ-VOICE-SLM", "Receive a list of errors for the last call (" + errors + ")");
        }
    }

    /**
     * Determine if the call is not an USSD call.
     *
     * @param errorCodes
     * @param errorReasons
     * @return false if the phone number is a USSD code
     */
    public boolean isNotUssdCall(ArrayList<Integer> errorCodes,
                                 ArrayList<String> errorReasons,
                                 KpiAnonymousFilter providerUtils) {
        //check if "my" number is anonymous
        boolean isMyNumberAnonymous = providerUtils.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER);

        EQLog.v("V3D-EQ-VOICE-SLM", "My number is anonymous: " + getPhoneNumber() + " (" + isMyNumberAnonymous + ")");

        // The number counts as a USSD code when it starts with *, #, *#, ** or ##, continues with
        // at least one digit and ends with * or #. For example, "*123#" matches and returns false
        // without touching errorStatus. The anonymity flag above only goes into the log.
        if (!TextUtils.isEmpty(getPhoneNumber()) && getPhoneNumber().matches("^((\\*|#|\\*#|\\*\\*|##)(\\d{1,})((.*?))(\\*|#))$")) {
            EQLog.v("V3D-EQ-VOICE-SLM", "My number is " + getPhoneNumber() + " and he isn't anonymous, phone number is a USSD code");
            return false;
        } else {
            EQLog.v("V3D-EQ-VOICE-SLM", "good but maybe is USSD if is anonymous");
            // For a normal call the error status is cached here, so finalizeSession reuses it
            // instead of computing it again.
            this.errorStatus = findErrorStatus(errorCodes, errorReasons);
            computeEndId(errorCodes, errorReasons, getSpeechDuration(), errorStatus);
            return true;
        }
    }

    /**
     * Retrieve call duration from the Android database
     *
     * @param phoneNumber
     * @param callDate
     * @return call duration in milliseconds, -1 if fail to retrieve data
     */
    private long lookupDurationFromCallLog(String phoneNumber, long callDate, EQDirection direction) {
        // Scans the Android call log, from two minutes before callDate onward, for the newest
        // entry whose number matches. It returns that entry's duration converted from seconds to
        // milliseconds, or -1 when nothing matches or the query fails.
        EQLog.i("V3D-EQ-VOICE-SLM", "searchCallDurationFromDatabase(" + phoneNumber + ", " + callDate + "," + direction + ")");

        Uri myUri = Uri.parse("content://call_log/calls");
        int duration = -1;
        Cursor c = null;

        try {
            //Define querying range with given call date
            String whereClauseStr = "date >= " + (callDate - (DateUtils.MINUTE_IN_MILLIS * 2));

            String[] projection = new String[]{
                    "number"
                    , "date"
                    , "duration"};

            // Call log type values: incoming calls search types 1 and 3 (incoming and missed), and
            // outgoing calls search type 2. Any other direction leaves the type unfiltered.
            if (direction == EQDirection.INCOMING) {
                whereClauseStr += " and (type = 1 or type = 3)";
            } else if (direction == EQDirection.OUTGOING) {
                whereClauseStr += " and type = 2";
            }

            // Order by descending date
            String orderAndLimitStr = "date DESC";

            //execute the query
            c = context.getContentResolver().query(myUri, projection, whereClauseStr, null, orderAndLimitStr);

            // Rows arrive newest first, so the first row whose number matches wins, and rows with
            // a null duration are passed over.
            if (c != null && c.moveToFirst()) {
                do {
                    String nduration = c.getString(c.getColumnIndex("duration"));
                    String numberFromDb = c.getString(c.getColumnIndex("number"));
                    String dateFromDb = c.getString(c.getColumnIndex("date"));
                    if (dateFromDb != null)
                        EQLog.d("V3D-EQ-VOICE-SLM", "Date from DB : " + dateFromDb);

                    if (nduration != null) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Duration from DB : " + nduration);
                        EQLog.i("V3D-EQ-VOICE-SLM", "Number Searched : " + phoneNumber + " ; Number from Db : " + numberFromDb);

                        // PhoneNumberUtils.compare tolerates formatting differences between the
                        // stored and searched numbers. A null on either side never matches.
                        if (phoneNumber != null && numberFromDb != null && PhoneNumberUtils.compare(phoneNumber, numberFromDb)) {
                            EQLog.v("V3D-EQ-VOICE-SLM", "Phone numbers seems to be the same, set the duration info");
                            // Example: a stored duration of "42" seconds gives 42000. A
                            // non-numeric value throws before the assignment, is caught below and
                            // leaves the result at -1.
                            duration = Integer.parseInt(nduration) * 1000;//duration retrived is in seconds
                            break;
                        } else {
                            EQLog.v("V3D-EQ-VOICE-SLM", "Phone numbers are different ones, don't keep duration value");
                        }
                    } else {
                        EQLog.w("V3D-EQ-VOICE-SLM", "Duration field was null");
                    }
                } while (c.moveToNext());
            } else {
                EQLog.w("V3D-EQ-VOICE-SLM", "Cursor empty");
            }
        } catch (Exception e) {
            EQLog.i("V3D-EQ-VOICE-SLM", "Failed to get call in DB : " + e);
        } finally {
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                // ignore close failure
            }
        }

        return duration;
    }

    /**
     * Finds the direction of the newest call-log row, from two minutes before callDate onward,
     * whose number matches. Type 1 gives INCOMING, type 2 gives OUTGOING and any other type, such
     * as missed calls, gives UNKNOWN. UNKNOWN is also returned when nothing matches or the query
     * fails.
     */
    private EQDirection lookupDirectionFromCallLog(String phoneNumber,
                                                   long callDate) {
        EQLog.i("V3D-EQ-VOICE-SLM", "searchCallDurationFromDatabase(" + phoneNumber + ", " + callDate + ")");

        Uri myUri = Uri.parse("content://call_log/calls");
        Cursor c = null;

        try {
            //Define querying range with given call date
            String whereClauseStr = "date >= " + (callDate - (DateUtils.MINUTE_IN_MILLIS * 2));

            // Order by descending date
            String orderAndLimitStr = "date DESC";

            //execute the query
            c = context.getContentResolver().query(myUri, null, whereClauseStr, null, orderAndLimitStr);

            // No projection was given, so every column is returned, including type.
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        int callDirection = c.getInt(c.getColumnIndex("type"));
                        String numberFromDb = c.getString(c.getColumnIndex("number"));
                        String dateFromDb = c.getString(c.getColumnIndex("date"));
                        if (dateFromDb != null) {
                            EQLog.d("V3D-EQ-VOICE-SLM", "Date from DB : " + dateFromDb);
                        }

                        if (phoneNumber != null && numberFromDb != null && PhoneNumberUtils.compare(phoneNumber, numberFromDb)) {
                            EQLog.v("V3D-EQ-VOICE-SLM", "Phone numbers seems to be the same, set the duration info");
                            switch (callDirection) {
                                case 1:
                                    return EQDirection.INCOMING;
                                case 2:
                                    return EQDirection.OUTGOING;
                                default:
                                    return EQDirection.UNKNOWN;
                            }
                        } else {
                            EQLog.v("V3D-EQ-VOICE-SLM", "Phone numbers are different ones, don't keep duration value");
                        }
                    } while (c.moveToNext());
                } else {
                    EQLog.w("V3D-EQ-VOICE-SLM", "Cursor empty");
                }
            }
        } catch (Exception e) {
            EQLog.i("V3D-EQ-VOICE-SLM", "Failed to get call in DB : " + e);
        } finally {
            // Runs even after a return from inside the loop, so the cursor is closed on every
            // path.
            try {
                if (c != null)
                    c.close();
            } catch (Exception e) {
                // ignore close failure
            }
        }

        return EQDirection.UNKNOWN;
    }


    /**
     * Get the call status with error code list
     *
     * @param errorCodes
     * @param errorReasons
     * @return a status call
     */
    private EQVoiceErrorCodeStatus findErrorStatus(ArrayList<Integer> errorCodes, ArrayList<String> errorReasons) {
        // Returns the manufacturer rule that matches the joined codes, or null when the code list
        // is null. Reasons are included in the lookup only when the code list exists.
        EQLog.i("V3D-EQ-VOICE-SLM", "getSpecialCallStatus : " + errorCodes + " reasons : " + errorReasons);
        String listToString = joinErrorCodes(errorCodes, errorReasons);
        if (listToString != null) {
            return ManufacturerRules.findErrorCode(listToString);
        } else {
            return null;
        }
    }

    /**
     * Maps the outcome to an end id: 1 success, 2 CAF, 3 drop, 4 connected, 5 not connected, and
     * Integer.MAX_VALUE for calls that are not monitored. A manufacturer status takes precedence.
     * Otherwise any code above 31 chooses between drop and CAF by whether alerting was reached,
     * and speech time decides the rest.
     */
    private int computeEndId(ArrayList<Integer> errorCodes,
                             ArrayList<String> errorReasons,
                             long speechTime,
                             EQVoiceErrorCodeStatus specialCallStatus) {

        EQLog.i("V3D-EQ-VOICE-SLM", "getEndId for Codes : " + errorCodes + "; For Status : " + specialCallStatus);

        // Check for any extra rules
        if (specialCallStatus != null) {

            switch (specialCallStatus) {
                // Example: an error status with alertingTime 4000 gives 3, and with alertingTime 0
                // it gives 2.
                case CODE_ERROR: {
                    if (alertingTime > 0) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Alerting > 0 : This is a DROP");
                        return 3;
                    } else {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Alerting == 0 : This is a CAF");
                        return 2;
                    }
                }
                case CODE_NORMAL: {
                    if (speechTime > 0) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "SpeechTime > 0 : This is a SUCCESS");
                        return 1;
                    } else {
                        EQLog.d("V3D-EQ-VOICE-SLM", "SpeechTime == 0 : Don't monitor this call");
                        return Integer.MAX_VALUE;
                    }
                }
                // An unknown status ends in 4 or 5 rather than 1 or MAX_VALUE, so it never counts
                // as success.
                case CODE_UNKNOWN:
                default: {
                    if (speechTime > 0) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "SpeechTime > 0 : This is a CONNECTED CALL");
                        return 4;
                    } else {
                        EQLog.d("V3D-EQ-VOICE-SLM", "SpeechTime == 0 : This is a NOT_CONNECTED CALL");
                        return 5;
                    }
                }
            }

        } else {
            EQLog.d("V3D-EQ-VOICE-SLM", "No Special rule, try to get classic code error");

            // Check the classic code error (End code >= 32)
            if (errorCodes != null && errorCodes.size() > 0) {
                // Example: codes [16] with 60000 ms of speech give 1, while codes [16, 41] with
                // alertingTime 0 give 2 because 41 is above 31.
                if (hasRejectCode(errorCodes, errorReasons)) {
                    EQLog.d("V3D-EQ-VOICE-SLM", "Classic code error found");
                    if (alertingTime > 0) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Alerting > 0 : This is a DROP");
                        return 3;
                    } else {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Alerting == 0 : This is a CAF");
                        return 2;
                    }
                } else {
                    if (speechTime > 0) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "No classic code error found, and SpeechTime > 0 : This is a SUCCESS");
                        return 1;
                    } else {
                        EQLog.d("V3D-EQ-VOICE-SLM", "No classic code error found, and SpeechTime == 0 : Don't Monitor this call");
                        return Integer.MAX_VALUE;
                    }

                }
            } else {
                // With an empty or null code list, only speech time decides.
                if (speechTime > 0) {
                    EQLog.d("V3D-EQ-VOICE-SLM", "Didn't receive error code, and SpeechTime > 0 : This is a SUCCESS");
                    return 1;
                } else {
                    EQLog.d("V3D-EQ-VOICE-SLM", "Didn't receive error code, and SpeechTime == 0 :  Don't Monitor this call");
                    return Integer.MAX_VALUE;
                }
            }
        }

    }

    /**
     * Returns the ms from the call's start radio info to the first later non-4G event. A value is
     * produced only when the call is not VoLTE and started on 4G; otherwise the result is null.
     * Example: a start on 4G at 1000 and a 3G event at 1800 give 800.
     */
    private Long computeCsFallbackTime(boolean voLte, EQRadioKpiPart startRadioKpi) {
        if (voLte || startRadioKpi.getTechnology().getGeneration() != EQNetworkGeneration.NORM_4G) {
            // Call start on 3G - 2G, so no CS Fallback value
            EQLog.d("V3D-EQ-VOICE-SLM", "Call started in 4G or VoLTE call (" + volteCall + ")");
        } else {
            synchronized (radioEvents) {
                // Find a 3G or 2G node (other than 4G) after the start of the call in the list
                for (EQRadioKpiPart node : radioEvents.getRadioEventList()) {
                    // The strict comparison skips events at the start timestamp itself.
                    if ((node.getTechnology().getGeneration() != EQNetworkGeneration.NORM_4G)
                            && (node.getTimestamp() > startRadioKpi.getTimestamp())) {
                        EQLog.d("V3D-EQ-VOICE-SLM", "Call switch to 2G/3G (" + node.getTimestamp() + ") - " + startRadioKpi.getTimestamp());
                        return node.getTimestamp() - startRadioKpi.getTimestamp();
                    }
                }
                EQLog.d("V3D-EQ-VOICE-SLM", "Call doesn't switch to 3G/2G");
            }
        }
        return null;
    }

    // INTERFACE METHODS

    /**
     * Sets the phone number if none is set yet.
     *
     * @param phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // The first non-null number wins; later values, including different numbers, are ignored.
        if (phoneNumber != null) {
            if (this.phoneNumber == null) {
                this.phoneNumber = phoneNumber;
            }
        }
    }

    public void setOffHookTime(long offHookTime) {
        // Keeps the first value set while the field is still 0, which onCallStopped treats as
        // unset.
        if (this.offHookTime == 0) {
            this.offHookTime = offHookTime;
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDialStartTime(long dialStartTime) {
        this.dialStartTime = dialStartTime;
    }

    public void setProceedingTime(final long proceedingTime) {
        this.proceedingTime = proceedingTime;
    }

    public void setAlertingTime(final long alertingTime) {
        this.alertingTime = alertingTime;
    }

    public void setConnectedTime(final long connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setIdleTime(final long idleTime) {
        this.idleTime = idleTime;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * OUTGOING always wins, and any other direction only replaces UNKNOWN, so an outgoing call is
     * never turned back into incoming. The KPI's direction key is not updated here.
     */
    public void updateDirection(EQDirection callDirection) {
        EQLog.i("V3D-EQ-VOICE-SLM", "set Direction Status: " + callDirection + " current:" + this.direction);
        if (callDirection == EQDirection.OUTGOING) {
            this.direction = callDirection;
        } else if (this.direction == EQDirection.UNKNOWN) {
                this.direction = callDirection;
            }
        EQLog.i("V3D-EQ-VOICE-SLM", "current Direction Status: " + this.direction);

    }

    /**
     * Equal to a String holding the same phone number.
     *
     * @param phoneNumber
     */
    @Override
    public boolean equals(Object phoneNumber) {
        // A String compares by the stored phone number, and a session without a number never
        // equals a String. Anything else falls back to Object identity.
        if (phoneNumber instanceof String) {
            if (this.phoneNumber != null && this.phoneNumber.equals(phoneNumber)) {
                return true;
            }
            return false;
        }
        return super.equals(phoneNumber);
    }

    // GETTERS

    @SuppressWarnings("UnusedDeclaration")
    public boolean isConnected() {
        return connected;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getCategory() {
        return category;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public long getDialStartTime() {
        return dialStartTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getAlertingTime() {
        return alertingTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getProceedingTime() {
        return proceedingTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getConnectedTime() {
        return connectedTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getIdleTime() {
        return idleTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public long getOffHookTime() {
        return offHookTime;
    }

    /**
     * Joins the non-null integer codes, then the reasons, with commas; for example, [16, 31] and
     * ["busy"] give "16,31,busy". Returns null when the code list is null, even if reasons exist.
     * When neither list adds anything, String.valueOf gives the text "null".
     */
    private String joinErrorCodes(ArrayList<Integer> intCodes, ArrayList<String> strCodes) {
        StringBuilder sb = null;
        if (intCodes != null) {
            for (Integer intCode : intCodes) {
                if (intCode != null) {
                    if (sb == null)
                        sb = new StringBuilder();
                    else
                        sb.append(",");
                    sb.append(intCode);
                }
            }
            if (strCodes != null) {
                for (String strCode : strCodes) {
                    if (sb == null)
                        sb = new StringBuilder();
                    else
                        sb.append(",");
                    sb.append(strCode);
                }
            }
            return String.valueOf(sb);
        }
        return null;
    }

    /**
     * True when any code is 32 or more; the reasons list is not consulted.
     */
    private boolean hasRejectCode(List<Integer> errorCodes, List<String> errorReasons) {
        if (errorCodes != null) {
            for (Integer code : errorCodes) {
                if (code > 31) {
                    return true;
                }
            }
        }
        return false;
    }

    public void onCallStateChanged(final boolean added) {
    }

    /**
     * Stops collecting for this session and completes the KPI with the voice over data events.
     */
    public void release() {
        // End KPIs are recorded first, then collection stops and the listener is removed.
        // finishKpi runs last and reads the tracker's events after that removal.
        KpiCollector.getInstance().recordEndKpis(kpi, kpiCollector);
        kpiCollector.stopCollecting(kpi.getNetworkInfos());
        kpiCollector.unregisterListener(this);
        finishKpi(kpi);
    }

    /**
     * Writes the bearer technologies from the tracked events into the KPI. When the events show
     * VoWiFi, it also stores the VoWiFi duration, cast to long, as the network info Wi-Fi time.
     */
    private void finishKpi(EQVoiceKpi callKpi) {

        // Update Technology types / bearer in the global KPI
        kpiFinalizer.updateTechnologyBearers(callKpi, voiceEventReporter.getEvents());

        if (radioNetworkChecker.hasVoWifi(voiceEventReporter.getEvents())) {
            long duration = (long) wifiTimeProvider.computeVoWifiDuration(voiceEventReporter.getEvents());
            callKpi.getNetworkInfos().setWifiTimeValue(duration);
        }
    }

    /**
     * Convert information from instance to a voice KPI object.
     *
     * @return a voice KPI object
     */
    @SuppressWarnings("UnusedDeclaration")
    public EQVoiceKpi finalizeSession() {
        // Log debug
        EQLog.i("V3D-EQ-VOICE-SLM", "finalizeSession()");

        // Phone number
        kpi.getVoiceKpiPart().setPhoneNumberForSSM(phoneNumber);
        //If we don't receive a direction before, check into log call
        if (kpi.getVoiceKpiPart().getDirection() == EQDirection.UNKNOWN.getKey()) {
            // Uses the KPI's scenario id as the call date for the call-log search. The looked-up
            // direction, possibly UNKNOWN, replaces both the field and the KPI key, and every
            // later step in this method uses that field.
            direction = lookupDirectionFromCallLog(phoneNumber, kpi.getScenarioId());
            kpi.getVoiceKpiPart().setDirection(direction.getKey());
        }

        // Phone number size
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.SHORT_CODE)) {
            // Size and number are decided independently: with short codes not anonymized but phone
            // numbers anonymized, only the length is stored.
            kpi.getVoiceKpiPart().setPhoneNumberSize(phoneNumber != null ? phoneNumber.length() : null);
        }

        // Phone number, unless it must be anonymous
        if (!anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)) {
            kpi.getVoiceKpiPart().setPhoneNumber(phoneNumber);
        }

        // Data detection
        if (kpi.getVoiceKpiPart().getMultiRab() != EQMultiRabStatus.DATA_DETECTED) {
            try {
                // A user-disabled mobile data state is recorded only when data was not already
                // detected during the call. A failure to read the setting leaves the status
                // unchanged.
                if (!ConnectivityUtils.isMobileDataEnabled(context.getApplicationContext())) {
                    kpi.getVoiceKpiPart().setMultiRab(EQMultiRabStatus.DATA_DISABLED_BY_USER);
                }
            } catch (Exception e) {
                EQLog.d("V3D-EQ-VOICE-SLM", e, "");
            }
        }


        // If connectedTime is not defined, find call duration into Android call log
        if (connectedTime <= 0) {
            // Without a connected time, the call-log duration rebuilds one. For an outgoing call
            // it is idleTime minus the duration; for example, idle 100000 and duration 30000 give
            // 70000. Other directions take the off-hook time, and a -1 result leaves connectedTime
            // as it was.
            long callDuration = lookupDurationFromCallLog(phoneNumber, kpi.getScenarioId(), direction);
            if (callDuration > -1) {

                if (direction == EQDirection.OUTGOING) {
                    connectedTime = idleTime - callDuration;
                } else {
                    connectedTime = offHookTime;
                }
            }
        }

        // OUTGOING_SETUP_TIME = alerting_time - start_time
        // OUT_CONNECTED_TIME  = connected_time - start_time
        // OUT_SESSION_TIME    = idle_time - start_time
        // ESTABLISHING_TIME   = alerting_time - proceeding_time
        // OUT_NETWORK_RELEASED_TIME = idle_time - proceeding_time
        // OUT_REMOTE_ALERT_TIME = connected_time - proceeding_time
        if (direction == EQDirection.OUTGOING) {
            // Example for an outgoing call with dial 1000, proceeding 1500, alerting 4000,
            // connected 9000 and idle 69000: dialing 500, setup 3000, connected 8000, session
            // 68000, establishing 2500, remote alert 7500 and network released 67500. Each value
            // needs both of its timestamps above 0.
            if (dialStartTime > 0) {
                if (proceedingTime > 0) {
                    kpi.getVoiceKpiPart().setDialingTime((proceedingTime) - dialStartTime);
                }
                if (alertingTime > 0) {
                    kpi.getVoiceKpiPart().setOutSetupTime(alertingTime - dialStartTime);
                }
                if (connectedTime > 0) {
                    kpi.getVoiceKpiPart().setOutConnectedTime(connectedTime - dialStartTime);
                }
                if (idleTime > 0) {
                    kpi.getVoiceKpiPart().setOutSessionTime(idleTime - dialStartTime);
                }
            }
            if (proceedingTime > 0) {
                if (alertingTime > 0) {
                    kpi.getVoiceKpiPart().setEstablishingTime(alertingTime - proceedingTime);
                }
                if (connectedTime > 0) {
                    kpi.getVoiceKpiPart().setOutRemoteAlertTime(connectedTime - proceedingTime);
                }
                if (idleTime > 0) {
                    kpi.getVoiceKpiPart().setOutNetworkReleasedTime(idleTime - proceedingTime);
                }
            }
        }


        // With the example times, ringing is 5000 and the remote-released activity time is 65000.
        // An incoming call stores the idle-minus-alerting span as its session time instead.
        // Ringing is stored only when positive.
        if (alertingTime > 0) {

            // RINGING_TIME = connected_time - alerting_time
            if (connectedTime > 0) {
                if (connectedTime - alertingTime > 0) {
                    kpi.getVoiceKpiPart().setRingingTime(connectedTime - alertingTime);
                }
            }

            if (idleTime > 0) {

                // OUT_REMOTE_RELEASED_ACTIVITY_TIME = idle_time - alerting_time
                // IN_SESSION_TIME = idle_time - alerting_time
                if (direction == EQDirection.OUTGOING) {
                    kpi.getVoiceKpiPart().setOutRemoteReleasedActivityTime(idleTime - alertingTime);
                } else {
                    kpi.getVoiceKpiPart().setInSessionTime(idleTime - alertingTime);
                }
            }
        }

        // CONNECTED_TIME_AGG = idle_time - connected_time
        if (connectedTime > 0) {
            // Must come before isAnswered below, which reads this value for outgoing calls; with
            // the example times it is 60000.
            kpi.getVoiceKpiPart().setConnectedTimeAgg(idleTime - connectedTime);
        }

        // END_ID
        if (errorStatus == null) {
            // Reuses the status cached by isNotUssdCall when that method ran first.
            errorStatus = findErrorStatus(errorCodes, errorReasons);
        }
        kpi.getVoiceKpiPart().setEndId(computeEndId(errorCodes, errorReasons, getSpeechDuration(), errorStatus));
        // Unless the call failed (2) or dropped (3), mark it not connected (5) when it was not answered
        if (kpi.getVoiceKpiPart().getEndId() != 2 && kpi.getVoiceKpiPart().getEndId() != 3) {

            // Example: an incoming call that ended with MAX_VALUE and no speech time is not
            // answered, so its end id becomes 5.
            if (isAnswered()) {
                EQLog.i("V3D-EQ-VOICE-SLM", "Considered as answered , status is : " + kpi.getVoiceKpiPart().getEndId());
            } else {
                EQLog.i("V3D-EQ-VOICE-SLM", "Considered not answered");
                kpi.getVoiceKpiPart().setEndId(5);
            }
        }


        // Whether the tracked events show VoLTE; when they do, no CS fallback time is computed.
        boolean csFallBackCapable = radioNetworkChecker.hasVoLte(voiceEventReporter.getEvents());
        // CS Fall back time
        Long csFallBackTime = computeCsFallbackTime(csFallBackCapable, kpi.getRadioInfoStart());

        // Call type
        int callType = callTypeClassifier.resolveCallCategory(offHookTime, idleTime, direction, voiceEventReporter.getEvents());

        // Fast return
        Long fastReturnTime = computeFastReturnTime();

        EQLog.v("V3D-EQ-VOICE-SLM", "csFallBackTime = " + csFallBackTime);
        EQLog.v("V3D-EQ-VOICE-SLM", "callType = " + callType);
        EQLog.v("V3D-EQ-VOICE-SLM", "fastReturnTime = " + fastReturnTime);

        // CS fallback and fast return stay null when no matching radio event was found.
        kpi.getVoiceKpiPart().setCSFallbackTime(csFallBackTime);
        kpi.getVoiceKpiPart().setCallType(callType);
        kpi.getVoiceKpiPart().setFastReturnType(fastReturnTime);

        // Termination log with the error codes
        terminationLog.append("error_codes=" + joinErrorCodes(errorCodes, errorReasons));

        // Add logs
        kpi.getVoiceKpiPart().setTerminaisonCode(String.valueOf(terminationLog));

        // Returns the same KPI object the session has filled since construction.
        return kpi;
    }


    /**
     * Ends the radio event collection started in the constructor; a false result from the
     * collector is only logged.
     */
    public void stopRadioCollect()
    {
        EQLog.v("V3D-EQ-VOICE-SLM", "stopRadioCollect()");

        // Stop recording the radio event list
        boolean stopList = kpiCollector.stopCollecting(radioEvents);
        if (!stopList) {
            EQLog.w("V3D-EQ-VOICE-SLM", "Can't stop collecting radio event list");
        }
    }

    /**
     * Reports the current call state with the radio technology of the snapshot.
     *
     * @param vEvent
     * @param vTimeMilliSecond
     * @param vFromSnapshot
     * @param event
     * @param snapShotKpi
     * @param wifiKpiPart
     */
    public void reportCallState(EQKpiEvents vEvent, long vTimeMilliSecond, boolean vFromSnapshot, EQKpiEventInterface event, EQSnapshotKpi snapShotKpi, EQWiFiKpiPart wifiKpiPart) {
        // Reports IDLE only when the telephony service says the phone is idle; otherwise the state
        // stays null. The technology comes from the snapshot's radio info, not from a fresh fill.
        TelephonyManager telMgr = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

        VoiceCallState callState = null;
        if (telMgr != null && telMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            callState = VoiceCallState.IDLE;
        }

        voiceEventReporter.addCallStateEvent(vTimeMilliSecond, event, wifiKpiPart, callState, snapShotKpi.getRadioInfo().getTechnology());
    }

    /**
     * Fixed identifier for this listener.
     */
    @Override
    public String getIdentifier() {
        return "VOICE_RADIO";
    }

}
