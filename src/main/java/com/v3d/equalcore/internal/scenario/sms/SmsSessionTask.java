package com.v3d.equalcore.internal.scenario.sms;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQRadioKpiPart;
import com.v3d.equalcore.internal.kpi.part.EQSimKpiPart;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.impl.sim.SimIdentifier;
import com.v3d.equalcore.internal.provider.impl.sim.SimInfoManager;
import com.v3d.equalcore.internal.scenario.step.sms.model.EQSMSEvent;
import com.v3d.equalcore.internal.scenario.step.sms.model.SmsEventTracker;
import com.v3d.equalcore.internal.utils.StringUtils;
import com.v3d.equalcore.internal.utils.logcat.LogListener;
import com.v3d.equalcore.internal.utils.logcat.LogcatMonitor;
import com.v3d.equalcore.internal.utils.sms.EQTechnicalSmsReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends one SMS, which may be split into several parts, and tracks each part's sent result and the
 * RILJ logcat lines. When the content is the E2E marker, it also waits for a technical reply. The
 * session ends in finishSession once every part has reported, the timeout fires, or the matching
 * reply arrives.
 */
public class SmsSessionTask implements Runnable {

    /**
     * Both the sender and the receivers must build their actions through these methods. The
     * actions are prefixed with the FULL kernel's package name.
     */
    public static String getOngoingAction() {
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".SMS_TASK_ONGOING";
    }

    public static String getSentAction() {
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".SENT_SMS_ACTION";
    }

    private final static String v3dTag = "V3D-EQ-SMS-SSM";
    
    // The main tracker
    public final SmsEventTracker sessionState = new SmsEventTracker();
    
    // The sms step config
    public SmsStepConfig stepConfig;
    
    // The kpi to fill
    public EQSmsKpi kpi;

    // The scenario and step ids
    public long scenarioId;
    public int stepId;

    // Context to use for receivers
    public final Context context;
    public final LocalBroadcastManager localBroadcastManager;

    // Broadcast & receivers
    public BroadcastReceiver sentReceiver;
    public BroadcastReceiver techReceiver;

    // The logcat monitor
    public LogcatMonitor logcatMonitor;
    
    // The listener for the task
    public SmsKpiHandler kpiHandler;
    
    // The provider manager used to get kpi
    public final ProviderService providerManager;
    
    // The timer for timeout
    public Timer timeoutTimer;
    
    // The SIM info provider
    public final SimInfoManager simProvider;
    
    // The sms manager
    public SmsManager smsManager;
    
    // Indicate the number of parts not received
    public int pendingParts;

    // The termination code of the first failed part, null while no part has failed
    private String failedPartCode;

    // Indicate that the sending is over
    public boolean aborted = false;

    /**
     * Create the session manager for Sms
     * 
     * @param stepConfig The SMS config
     * @param kpi The SMS kpi to fill
     * @param simProvider The SIM info provider
     */
    public SmsSessionTask(Context context, ProviderService providerManager, SmsKpiHandler kpiListener, SmsStepConfig stepConfig, EQSmsKpi kpi, SimInfoManager simProvider, long scenarioId, int stepId) {
        // Save the provider
        this.providerManager = providerManager;
        this.kpi = kpi;
        this.kpiHandler = kpiListener;
        this.stepConfig = stepConfig;
        this.simProvider = simProvider;
        this.scenarioId = scenarioId;
        this.stepId = stepId;
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Create broadcast & receiver
        registerReceivers();
    }

    private static void handleSendResult(final SmsSessionTask sessionTask, final long receivingTime, final int resultCode, final int number) {
        sessionTask.onSendResult(receivingTime, resultCode, number);
    }

    private static void handleLogResult(final SmsSessionTask sessionTask, final long receivingTime, final String line) {
        sessionTask.onLogResult(receivingTime, line);
    }

    private static void finish(final SmsSessionTask task) {
        task.finishSession();
    }

    private static void handleEndToEnd(final SmsSessionTask sessionTask, final long sessionId, final long endTime, final long deviceConnectedTime) {
        sessionTask.onEndToEnd(sessionId, endTime, deviceConnectedTime);
    }

    private static EQSmsKpi getKpi(final SmsSessionTask task) {
        return task.kpi;
    }

    private static boolean isAborted(final SmsSessionTask task) {
        return task.aborted;
    }

    private static void handleLogTransfer(final SmsSessionTask task, final long receivingTime, final String line) {
        task.onLogTransfer(receivingTime, line);
    }

    /**
     * Register the broadcasters for Sent & Response, and the logcat monitor
     */
    public void registerReceivers() {
        // Resetting the flag lets the logcat listeners record lines for this session.
        aborted = false;

        // Save the config
        sessionState.setConfig(stepConfig);
                
        // Create the sms manager
        smsManager = SmsManager.getDefault();

        // Create our own receiver
        sentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long timestamp = System.currentTimeMillis();
                // number is -1 for a null intent and -2 when the extra is missing. onSendResult
                // only logs it and never uses it to match parts.
                int number = -1;

                // Get the number
                if(intent != null)
                {
                    number = intent.getIntExtra("com.v3d.equalone.NUMBER", -2);
                }

                // Handle the sent result of the part
                handleSendResult(SmsSessionTask.this, timestamp, getResultCode(), number);
            }

        };

        // Regiser the broadcaster
        context.registerReceiver(sentReceiver, new IntentFilter(SmsSessionTask.getSentAction()));

        // Create the broadcast for the response
        techReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (EQTechnicalSmsReceiver.getBroadcastV3De2eSmsName().equals(intent.getAction())) {
                    String messageBody = intent.getStringExtra("message");
                    // Defaults to -1 when the extra is absent. It is passed on as the
                    // device-connected time.
                    Long receiveTimestamp = intent.getLongExtra("receptionTimestamp", -1L);
                    // A reply splits on ";" into V3D, TECH_SMS, 2, session id and end time. For
                    // example, "V3D;TECH_SMS;2;42;99" gives session 42 and end time 99.
                    if (messageBody != null && messageBody.startsWith("V3D;TECH_SMS;")) {
                        if (messageBody.startsWith("V3D;TECH_SMS;2")) {
                            EQLog.i(v3dTag, "Receive a technical SMS (" + messageBody + ")");

                            // Get the different fields
                            final String[] content = messageBody.split(";");

                            EQLog.i(v3dTag, "Receive the E2E information");

                            // Indices 3 and 4 are read below, so at least five fields are
                            // required.
                            if (content.length < 5) {
                                EQLog.w(v3dTag, "Received technical SMS with missing fields");
                                return;
                            }

                            long sessionId;
                            long endTime;
                            try {
                                sessionId = Long.parseLong(content[3]);
                                endTime = Long.parseLong(content[4]);
                            } catch (NumberFormatException e) {
                                EQLog.w(v3dTag, "Received technical SMS with invalid fields");
                                return;
                            }

                            // Handle the end to end information
                            handleEndToEnd(SmsSessionTask.this, sessionId, endTime, receiveTimestamp);
                        }
                    } else {
                        // Reached for a null body or for one lacking the "V3D;TECH_SMS;" prefix.
                        EQLog.w(v3dTag, "Received SMS without bundle");
                    }
                }
            }
        };

        // The SMS receiver relays the echo replies; it is enabled before listening to them.
        EQTechnicalSmsReceiver.manage(context, true);
        localBroadcastManager.registerReceiver(techReceiver, new IntentFilter(EQTechnicalSmsReceiver.getBroadcastV3De2eSmsName()));

        // Create the logcat monitor
        logcatMonitor = new LogcatMonitor(context, "radio", new String[] {"RILJ:*", "*:S"}, true);

        // Add listner for transfer
        logcatMonitor.addListener(".*D/RILJ .*> SEND_SMS.*", new LogListener() {

            @Override
            public void onLine(long timestamp, String line) {

                if (! isAborted(SmsSessionTask.this)) {
                    handleLogTransfer(SmsSessionTask.this, timestamp, line);
                }
            }
        });

        // Add listner for result
        logcatMonitor.addListener(".*D/RILJ .*< SEND_SMS.*", new LogListener() {

            @Override
            public void onLine(long timestamp, String line) {

                if (! isAborted(SmsSessionTask.this)) {
                    handleLogResult(SmsSessionTask.this, timestamp, line);
                }
            }
        });
    }

    /**
     * Schedule a timeout for the step to finish.
     * 
     * @param delay The delay in seconds to wait before finishing the step
     */
    private void scheduleTimeout(int delay) {
            
        EQLog.v(v3dTag, "schedule a timeout in " + delay + " s for SMS");
        
        // Cancel old time out
        if(timeoutTimer != null) {
            // Cancelling the previous timer keeps at most one timeout pending and ends that
            // timer's thread.
            timeoutTimer.cancel();
        }
        
        // Schedule a new timeout
        timeoutTimer = new Timer("TIMER_SmsTask_StartTimeout_" + System.currentTimeMillis());
        timeoutTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                EQLog.i(v3dTag, "Timeout reached!");
                
                // Get the stop result
                getKpi(SmsSessionTask.this).getSmsKpiPart().setEndId(4);
                
                // Stop the task
                finish(SmsSessionTask.this);
            }
        }, delay * 1000);
    }
    
    /**
     * Cancel the timeout
     */
    private void cancelTimeout() {
        EQLog.v(v3dTag, "Cancel timeout");

        // Cancel the old timer
        if(timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }
    
    // Broadcast that a SMS task is ongoing
    private void sendOngoingBroadcast() {
        Intent i = new Intent(getOngoingAction());
        i.putExtra("ONGOING_SMS_NUMBER", stepConfig.getNumber());
        localBroadcastManager.sendBroadcast(i);
    }

    // Send a SMS
    private void sendSms() {

        EQLog.v(v3dTag, "Start the test");

        // Initialize the step
        long time = System.currentTimeMillis();

        // We need a transaction Id
        kpi.setSessionId(time);

        // Fill the KPI
        KpiCollector.getInstance().recordKpiWithIndex(kpi,
                time,
                scenarioId,
                stepId,
                getSimSlotIndex(),
                providerManager);

        // By default it is a complete ID
        kpi.getSmsKpiPart().setEndId(1);


        StringBuilder smsMessage = new StringBuilder();

        // Only the exact content "V3;SMS;E2E" is replaced, with "V3D;TECH_SMS;1;" plus the session
        // id. For example, session id 42 is sent as "V3D;TECH_SMS;1;42".
        if("V3;SMS;E2E".equals(stepConfig.getContent())) {
            // Replace the V3;SMS;E2E content by a technical message
            smsMessage.append("V3D;TECH_SMS;1;");
            smsMessage.append(kpi.getSessionId());
        } else {
            smsMessage.append(stepConfig.getContent());
        }

        // Correct the direction
        kpi.getSmsKpiPart().setDirection(2);

        // Get the part
        ArrayList<String> smsParts = smsManager.divideMessage(smsMessage.toString());


        // Save the number of part
        pendingParts = smsParts.size();
        failedPartCode = null;

        // Print info
        EQLog.i(v3dTag, new StringBuilder("Send a SMS to ").append(stepConfig.getNumber()).append(" with content ").append(smsMessage)
                .append(" (").append(smsMessage.length()).append(") with size ").append(pendingParts).toString());

        // Set the part and size in kpi
        kpi.getSmsKpiPart().setParts(pendingParts);
        // Size counts the characters of the whole text, not the encoded bytes.
        kpi.getSmsKpiPart().setSize((long) smsMessage.length());

        // The intent list
        ArrayList<PendingIntent> sentIntent = new ArrayList<>();

        // For each part
        for(int i = 0; i < smsParts.size(); i++) {
            // Debug
            EQLog.v(v3dTag, "parts=" + smsParts.get(i));

            // Add the intent
            Intent intent = new Intent(SmsSessionTask.getSentAction());
            // This part index comes back in the sent broadcast and is used only for logging.
            intent.putExtra("com.v3d.equalone.NUMBER", i);
            sentIntent.add(PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        }

        // Signal the start of the sending
        kpiHandler.sendStartMessage();

        try
        {
            // Send the SMS
            EQLog.d(v3dTag, "number=" + stepConfig.getNumber() + " sentIntent=" + sentIntent + " parts==" + smsParts);
            smsManager.sendMultipartTextMessage(stepConfig.getNumber(),
                    null,
                    smsParts,
                    sentIntent,
                    null);

            // Send the ongoing broadcast
            sendOngoingBroadcast();

        }
        catch(Exception e)
        {
            // On a send exception, endId 2 and the exception message are stored, providers are
            // stopped, and the KPI is posted immediately.
            EQLog.d(v3dTag,e,"");

            kpi.getSmsKpiPart().setEndId(2);
            kpi.getSmsKpiPart().setTerminaisonCode(e.getMessage());

            // Notify the Listener
            finishSession();
        }
        // Add the transfering event
        sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.TRANSFERING, kpi));
    }

    /**
     * Resolution order: the SmsManager subscription, then the SMS content provider, then the slot
     * of SimIdentifier.empty. The result is never null.
     */
    private int getSimSlotIndex() {
        // First try with SmsManager
        Integer slotIndex = getSlotForSubscription(smsManager.getSubscriptionId());
        EQLog.d(v3dTag, "get SIM Slot index(" + slotIndex + ") with SmsManager");
        if (slotIndex == null) {
            // On failure, try the contentProvider method
            slotIndex = querySimIdFromSms();
            EQLog.d(v3dTag,
                    "get SIM Slot index(" + slotIndex + ") with contentResolver before lollipop or failure");
        }
        if (slotIndex == null) {
            slotIndex = SimIdentifier.empty.getSlotIndex();
        }
        return slotIndex;
    }

    private Integer querySimIdFromSms() {
        // Reads the first row of the SMS provider with no sort order. This needs the READ_SMS
        // permission.
        Cursor c = context.getApplicationContext().getContentResolver().query(Uri.parse("content://sms/"), null,
                null, null, null);
        if (c != null) {
            try {
                List<String> columns = Arrays.asList(c.getColumnNames());
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    if (columns.contains("phone_id")) {
                        int simId = c.getInt(c.getColumnIndex("phone_id"));
                        // A negative phone_id is skipped and sub_id is tried instead. sub_id is
                        // returned as is, even if negative.
                        if (simId > -1) {
                            return simId;
                        }
                    }

                    if (columns.contains("sub_id")) {
                        return c.getInt(c.getColumnIndex("sub_id"));
                    }
                }
            } finally {
                // The cursor is closed on every path, including the early returns above.
                c.close();
            }
        }
        return null;
    }

    private Integer getSlotForSubscription(int subscriptionId) {
        for (SimIdentifier identifier : simProvider.getSimIdentifiers()) {
            if (identifier.getSubscriptionId() == subscriptionId) {
                EQLog.d(v3dTag,
                        "get SIM Slot index(" + identifier.getSlotIndex() + ") with contentResolver");
                return identifier.getSlotIndex();
            }
        }
        return null;
    }
    
    /**
     * Called from stop, finishSession and the send-failure path, so it may run more than once in
     * one session. GPS and activity collection is stopped only when GPS is enabled.
     */
    private void reportKpiInfos() {
        // Stop the location
        if(stepConfig.getGps().isEnabled()) {
            // Stop the different providers
            providerManager.stopCollecting(kpi.getGpsInfos());
            providerManager.stopCollecting(kpi.getActivity());
        }

        // Get the radio info
        Integer slotIndex = kpi.getSimInfos().getSlotNumber();
        // Network collection is stopped for the KPI's SIM slot when one is known. Otherwise it is
        // stopped without a slot.
        if(slotIndex != null) {
            providerManager.stopCollectingForSlot(slotIndex,kpi.getNetworkInfos());
        }
        else {
            providerManager.stopCollecting(kpi.getNetworkInfos());
        }
    }
    
    /**
     * Stop the Sms task
     * @return True if the stop has been done
     */
    public boolean stop(String reason) {

        // Trace
        EQLog.i(v3dTag, "stop : " + reason);

        // Ignore the next logcat lines and release the receivers, timer and logcat
        aborted = true;
        releaseSession();

        // Stop the different providers
        reportKpiInfos();

        return true;
    }
    
    /**
     * Execute the sms task
     */
    @Override
    public void run() {
        
        // Start logcat
        if(logcatMonitor != null) {
            // Start it
            logcatMonitor.start();
        }

        // Send the Sms
        sendSms();
    }
    
    /**
     * aborted is set first so that later logcat lines are no longer recorded. A successful E2E
     * send waits for the reply up to the configured timeout. Any other outcome finishes at once.
     */
    private void onSendEnd(int endId, String stopMessage) {

        // Ignore the next logcat lines
        aborted = true;

        kpi.getSmsKpiPart().setEndId(endId);
        kpi.getSmsKpiPart().setTerminaisonCode(stopMessage);

        // If it is a technical message, wait the response
        if(endId == 1 && "V3;SMS;E2E".equals(stepConfig.getContent())) {
            scheduleTimeout(stepConfig.getTimeout());
        } else {
            finishSession();
        }
    }
    
    /**
     * This can be reached from the sent receiver, the tech receiver or the Timer thread. The order
     * is fixed: receivers are removed, then the timer and logcat are stopped, then providers are
     * stopped, and only then is the KPI posted.
     */
    private void finishSession() {
        EQLog.v(v3dTag, "Send session finished");
        releaseSession();

        // Stop the different providers
        reportKpiInfos();

        // Fill the content of kpi and notify the Listener
        kpiHandler.postKpiWithLocation(sessionState.fillKpi(kpi));

    }

    private void releaseSession() {
        // Stop the receiver
        try {
            // Unregister to the broadcaster
            if (sentReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. That exception is caught below, so a repeated finish does not crash.
                context.unregisterReceiver(sentReceiver);
            }
        } catch (IllegalArgumentException e) {
            EQLog.d(v3dTag, e, "");
        }

        try {
            if(techReceiver != null)
            {
                localBroadcastManager.unregisterReceiver(techReceiver);
            }
        } catch (IllegalArgumentException e) {
            EQLog.d(v3dTag, e, "");
        }
                
        // Cancel the timeout
        cancelTimeout();
        
        // Stop all logcat
        if(logcatMonitor != null) {
            // Stop logcat
            logcatMonitor.stop();
        }
    }
    
    private void onEndToEnd(long sessionId, long endTime, long deviceConnectedTime) {
        EQLog.v(v3dTag, "receive a end-to-end message for SMS ("+sessionId+ ", " + endTime + ", " + deviceConnectedTime + ")");

        // A reply for another session id is only logged. The pending timeout keeps running.
        if (kpi.getSessionId() == sessionId) {
            kpi.getSmsKpiPart().setEndId(1);
            // Cancel current timer or not
            cancelTimeout();

            sessionState.setE2eEndTime(endTime);
            sessionState.setDeviceConnectedTimestamp(deviceConnectedTime);

            // We can finish the task
            finishSession();
        } else {
            EQLog.i(v3dTag, "Receive response for a unknown SMS session");
        }
    }
    
    private void onLogTransfer(long transferTimestamp, String transferLine) {
        EQLog.v(v3dTag,"LOG received (" + transferTimestamp + ") : "+transferLine);

        int id = -1;

        // Try to get the id
        try {
            // The id is the text between the first "[" and the first "]". For example, "D/RILJ:
            // [4567]> SEND_SMS" gives 4567. Any parse failure leaves -1.
            id = Integer.parseInt(StringUtils.substringAfter(StringUtils.substringBefore(transferLine, "]"), "["));
        } catch (Exception e) {
            EQLog.w(v3dTag,"Can't retrieve the id");
        }

        // Send the result to add a events
        sessionState.addEvent(createSmsEvent(transferTimestamp, id, EQSMSEvent.Provider.LOG, EQSMSEvent.State.TRANSFERING, kpi));
    }

    private void onLogResult(long resultTimestamp, String resultLine) {
        EQLog.v(v3dTag,"LOG received (" + resultTimestamp + ") : "+resultLine);

        int id = -1;

        // Try to get the id
        try {
            id = Integer.parseInt(StringUtils.substringAfter(StringUtils.substringBefore(resultLine, "]"), "["));
        } catch (Exception e) {
            EQLog.w(v3dTag,"Can't retrieve the id");
        }

        // Add a failed or transfered event depending on the result line
        if (resultLine.contains("error:")) {
            sessionState.addEvent(createSmsEvent(resultTimestamp, id, EQSMSEvent.Provider.LOG, EQSMSEvent.State.FAILED, kpi));
        } else {
            sessionState.addEvent(createSmsEvent(resultTimestamp, id, EQSMSEvent.Provider.LOG, EQSMSEvent.State.TRANSFERED, kpi));
        }
    }

    private void onSendResult(long receivingTime, int resultCode, int number) {

        EQLog.v(v3dTag,"onReceiveBroadcastResult(" + receivingTime + ", " + resultCode + ", " + number + ")");

        // The string termination
        String stopString = "";
        int endId = 0;

        switch(resultCode) {
            case Activity.RESULT_OK:
                EQLog.i(v3dTag,"SMS Sended (" + receivingTime + ") : " + resultCode);
                sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.TRANSFERED, kpi));
                endId = 1;

                // Increase the number of success
                sessionState.setSuccessfulParts(sessionState.getSuccessfulParts()+1);

                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                EQLog.i(v3dTag,"SMS Failed GENERIC (" + receivingTime + ") : " + resultCode);
                sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.FAILED, kpi));
                stopString = "RESULT_ERROR_GENERIC_FAILURE";
                endId = 2;
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                EQLog.i(v3dTag,"SMS Failed RADIO OFF (" + receivingTime + ") : " + resultCode);
                sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.FAILED, kpi));
                stopString = "RESULT_ERROR_RADIO_OFF";
                endId = 2;
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                EQLog.i(v3dTag,"SMS Failed PDU (" + receivingTime + ") : " + resultCode);
                sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.FAILED, kpi));
                stopString = "RESULT_ERROR_NULL_PDU";
                endId = 2;
                break;

            case SmsManager.RESULT_ERROR_NO_SERVICE:
                EQLog.i(v3dTag,"SMS Failed NO_SERVICE (" + receivingTime + ") : " + resultCode);
                sessionState.addEvent(createSmsEvent(System.currentTimeMillis(), -1, EQSMSEvent.Provider.DATABASE, EQSMSEvent.State.FAILED, kpi));
                stopString = "RESULT_ERROR_NO_SERVICE";
                endId = 2;
                break;
            // Unlisted result codes count as success (endId 1), but they add no event and do not
            // increase the successful parts.
            default:
                endId = 1;
        }

        // Remember the first failed part
        if (endId == 2 && failedPartCode == null) {
            failedPartCode = stopString;
        }

        // Decrease the number of pending part
        pendingParts--;

        // If we have send all parts we can stop the step
        if(pendingParts == 0) {
            // The session ends only when the count reaches exactly zero.
            onSendEnd(failedPartCode != null ? 2 : endId, failedPartCode != null ? failedPartCode : stopString);
        }
    }
        
    /**
     * Each event takes a fresh snapshot of the SIM, radio, battery and wifi data, and it
     * re-resolves the slot each time. The GPS part is always empty.
     */
    private EQSMSEvent createSmsEvent(long timestamp, int id, EQSMSEvent.Provider transferProvider, EQSMSEvent.State transferState, EQSmsKpi smsKpi) {

        // Get the SIM slot
        int slotIndex = getSimSlotIndex();
        // Fill the KPI SimPart
        EQSimKpiPart newSimPart = providerManager.fillKpiForSlot(slotIndex, smsKpi.getSimInfos());

        //Fill the radioStart part
        EQRadioKpiPart radioPart = providerManager.fillKpiForSlot(slotIndex, smsKpi.getRadioInfoStart());

        // Every event also rewrites the end values of the KPI, so the last event's values are the
        // ones that remain.
        KpiCollector.getInstance().recordEndKpisWithIndex(smsKpi, slotIndex, providerManager);

        EQSMSEvent smsEvent = new EQSMSEvent(
                timestamp,
                id,
                transferProvider,
                transferState,
                providerManager.fillKpi(smsKpi.getBatteryInfoStart()),
                radioPart,
                providerManager.fillKpi(smsKpi.getWifiInfoStart()),
                newSimPart,
                new EQGpsKpiPart()
        );

        return smsEvent;
    }
}
