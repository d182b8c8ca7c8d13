package com.v3d.equalcore.internal.provider.impl.sms;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v3d.android.library.core.anonymous.AnonymousFilter;
import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.survey.EQSurveyConsumer;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.settings.ServiceConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQSmsKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.sms.SmsSessionTask;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.survey.service.EQSurveyORM;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.StringUtils;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmsProvider extends BaseKpiProvider<ServiceConfig> implements EQSurveyConsumer {
    public SmsContentObserver smsContentObserver;

    /**
     * This is null until the first session-task broadcast. The timer then resets it to "", never
     * back to null.
     */
    public String ongoingSmsNumber = null;

    public EQSmsEvent lastNetworkEvent;

    /**
     * Pending events are probably waiting for a database id
     */
    public ArrayList<EQSmsEvent> pendingNetworkEvents = new ArrayList<>();

    /**
     * Some kpi to rebuild
     */
    public ArrayList<SmsKpiTracker> networkKpiTrackers = new ArrayList<>();

    public EQSmsEvent lastOsEvent;

    /**
     * Pending events are probably waiting for a database id
     */
    public ArrayList<EQSmsEvent> pendingOsEvents = new ArrayList<>();

    /**
     * Some kpi to rebuild
     */
    public ArrayList<SmsKpiTracker> osKpiTrackers = new ArrayList<>();

    //Handle ONLY broadcast event
    public BroadcastReceiver smsReceiver = null;

    /**
     * The value -1 means no database row has been seen for the message in progress.
     */
    public int lastOsDatabaseId = -1;
    public int lastNetworkDatabaseId = -1;

    public boolean ssmTaskRunning = false;

    public final ManagerRegistry surveyHolder;

    public final ProviderService providerCallback;

    public final KpiAnonymousFilter anonymousFilter;


    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
    };

    public final LocalBroadcastManager broadcastManager;




    public SmsEventHandler smsListener = new SmsEventHandler() {

        public boolean ackPending;

        @Override
        public void onEvent(EQSmsEvent eqSmsEvent) {
            EQLog.i("V3D-EQ-SMS-SLM", "receive info (" + eqSmsEvent + ")");

            if (eqSmsEvent != null) {
                //check if need to ignore previous event
                if (this.ackPending && eqSmsEvent.getDirection()== EQDirection.INCOMING) {
                    EQLog.i("V3D-EQ-SMS-SLM", "Ignore this event : ACK");
                    this.ackPending = false;
                } else if (eqSmsEvent.getDirection() != EQDirection.UNKNOWN) {
                    processEvent(eqSmsEvent);
                } else {
                    EQLog.v("V3D-EQ-SMS-SLM", "Unknown SMS event");
                }
            } else {
                EQLog.w("V3D-EQ-SMS-SLM", "ReceiveNewEvent :: Event is null");
            }
        }

        @Override
        public void onCheck() {
            // Only the pending network events are cleared; pending OS events are kept.
            EQLog.i("V3D-EQ-SMS-SLM", "Phone receive a new MMS, delete all events orphans");
            pendingNetworkEvents.clear();
        }

    };

    /**
     * @param context     application's context
     * @param config      Module configuration
     */
    public SmsProvider(Context context,
                       ServiceConfig config,
                       KpiAnonymousFilter kpiAnonymousFilter,
                       EngineController engineController,
                       PermissionContext permissionChecker,
                       ProviderService.ProviderEventListener providerEventListener,
                       ProviderService providerCallback,
                       Looper workerLooper,
                       ManagerRegistry surveyHolder) {
        super(context, config, engineController, permissionChecker, providerCallback, workerLooper, providerEventListener, 3);
        this.surveyHolder = surveyHolder;
        this.providerCallback = providerCallback;
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        anonymousFilter = kpiAnonymousFilter;
    }


    @Override
    public void onStart() {
        EQLog.i("V3D-EQ-SMS-SLM", "alertPermissionsChange()");

        // All three permissions and the config flag are required. Otherwise stop runs, which also
        // discards every tracker and pending event.
        boolean shouldRun = getConfig().isEnabled() && permissionChecker.areAllPermissionsGranted(REQUIRED_PERMISSIONS);

        if (shouldRun) {
            if (!running.get()) // start if it's not running
                start();
        } else {
            stop();
        }

    }


    public String getProviderIdentifier() {
        return EQServiceFactory.toInternalService(EQService.SMS).getConfigName();
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        return null;
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface eqKpiInterface) {
        return null;
    }

    @Override
    public boolean isActiveFor(EQKpiInterface eqKpiInterface) {
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface eqKpiInterface) {
        return false;
    }

    @Override
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean checkPreconditions() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The provider only runs on devices that are SMS capable and identified as phones.
        return isSmsCapable(tm) && DeviceUtils.isPhoneDevice(context);
    }

    @Override
    public void onReceiveSurvey(EQSurveyImpl survey, EQSurveyORM surveyORM, int insertedId) {
        EQLog.i("V3D-EQ-SMS-SLM", "onReceiveSurvey()");

        EQSurveyImplManager surveyManager = surveyHolder.getSurveyManager();
        // The survey is ignored when it is null or no survey manager is registered.
        if (survey != null && surveyManager != null) {
            EQLog.i("V3D-EQ-SMS-SLM", "Received survey Worker : " + survey);
            surveyManager.fillSurveyKpi(survey, surveyORM);
        } else {
            EQLog.w("V3D-EQ-SMS-SLM", "No Survey Worker found");
        }
    }

    // ************************************************************************/
    // ************************* START / STOP *********************************/
    // ************************************************************************/


    @Override
    public void start() {
        EQLog.v("V3D-EQ-SMS-SLM", "startProvider");

        // Check if the providers is already running
        if (running.get()) {
            EQLog.w("V3D-EQ-SMS-SLM", "SMS service is already running");
            return;
        }


        // When the service is disabled, nothing is registered and running stays false.
        if (isEnabledByConfig()) {
            EQLog.d("V3D-EQ-SMS-SLM", EQService.SMS + "_" + EQServiceMode.SLM + " Service is enabled");

            if (isAvailable()) {
                EQSurveyImplManager surveyManager = surveyHolder.getSurveyManager();
                if (surveyManager != null) {
                    //add self as a surveyConsumer
                    try {
                        // A registration failure is only logged; the receivers and the observer
                        // are registered anyway.
                        surveyManager.addSurveyConsumer(getProviderIdentifier(), this);
                    } catch (EQFunctionalException e) {
                        EQLog.d("V3D-EQ-SMS-SLM", "Can't add surveyConsumerInterface : " + e);
                    }
                }

                // Register the receivers
                EQLog.v("V3D-EQ-SMS-SLM", "Required Permissions checked");

                // A single receiver serves the system SMS intents and the local actions.
                // Unregistering it once per manager in stop removes all of its filters.
                smsReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        EQLog.v("V3D-EQ-SMS-SLM", "A new SMS Event was received");
                        long curTime = System.currentTimeMillis();

                        EQLog.d("V3D-EQ-SMS-SLM", "Receive action " + intent.getAction());

                        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                            EQLog.i("V3D-EQ-SMS-SLM", "Receive a new SMS");
                            //Retrieve bundle
                            Bundle bundle = intent.getExtras();
                            if (bundle != null) {
                                // Retrieve the PDUs of the SMS received
                                Object[] pdus = (Object[]) bundle.get("pdus");
                                if (pdus != null) {
                                    // Loop through received PDUs and retreive their data
                                    for (Object o : pdus) {
                                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) o);
                                        //Retrieve phone number to mask if needed
                                        String phoneNumber = smsMessage.getDisplayOriginatingAddress();
                                        if(anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)){
                                            // The number is masked only when the filter requires
                                            // it, but the body below is always masked.
                                            phoneNumber = StringUtils.maskString(phoneNumber);
                                        }

                                        //mask the message body
                                        String smsBody = StringUtils.maskString(smsMessage.getDisplayMessageBody());

                                        // The id -1 means no database row yet, so
                                        // handleNetworkEvent attaches the event to the last known
                                        // database id or queues it as pending.
                                        EQSmsEvent eqSmsEvent = new EQSmsEvent(EQSmsEvent.Provider.BROADCAST,
                                                -1,
                                                curTime,
                                                phoneNumber,
                                                smsBody,
                                                EQSmsEvent.State.TRANSFERING,
                                                EQDirection.INCOMING,
                                                null,
                                                readSubscriptionId(),
                                                getContext(),
                                                providerCallback,
                                                anonymousFilter);
                                        // Each PDU becomes its own INCOMING event with the same
                                        // timestamp, so one intent can post several events.
                                        smsListener.postEvent(eqSmsEvent);
                                    }
                                }
                            } else {
                                EQLog.w("V3D-EQ-SMS-SLM", "Received SMS without bundle");
                            }
                        } else if (Telephony.Sms.Intents.SMS_REJECTED_ACTION.equals(intent.getAction())) {
                            EQLog.i("V3D-EQ-SMS-SLM", "Rejected a new SMS");
                        } else if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(intent.getAction())) {
                            EQLog.i("V3D-EQ-SMS-SLM", "Received MMS, cancel last events");
                            // This ends in onCheck, which clears only the pending network events;
                            // pending OS events are kept.
                            smsListener.requestCheck();
                        } else {
                            EQLog.i("V3D-EQ-SMS-SLM", "No action defined for this action (" + intent.getAction() + ")");
                        }
                    }
                };

                getContext().registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
                getContext().registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_REJECTED_ACTION));
                getContext().registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION));

                // Both local actions reach the receiver above, but neither matches a handled
                // branch, so they are only logged.
                broadcastManager.registerReceiver(smsReceiver, new IntentFilter(getNewEventAction()));
                broadcastManager.registerReceiver(smsReceiver, new IntentFilter(getNewMmsAction()));

                //Register for SSM
                BroadcastReceiver ssmReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        EQLog.d("V3D-EQ-SMS-SLM", "Receive SSM task information");
                        //Retrieve SSM number from intent
                        if (intent != null) {
                            ongoingSmsNumber = intent.getStringExtra("ONGOING_SMS_NUMBER");
                            EQLog.d("V3D-EQ-SMS-SLM", "Number : " + ongoingSmsNumber);
                            ssmTaskRunning = true;
                            Timer ongoingSmsTimer = new Timer();
                            TimerTask ongoingSmsTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // The number is reset to "" rather than null, so handleOsEvent
                                    // still runs the comparison after the window closes.
                                    ongoingSmsNumber = "";
                                    ssmTaskRunning = false;
                                }
                            };

                            // This is the 5000 ms window during which OS events matching the
                            // session task are ignored.
                            ongoingSmsTimer.schedule(ongoingSmsTask, 5000L);
                        }
                    }
                };

                broadcastManager.registerReceiver(ssmReceiver, new IntentFilter(SmsSessionTask.getOngoingAction()));

                // Create SMS observer
                this.smsContentObserver = new SmsContentObserver(getContext(),
                        smsListener,
                        providerCallback,
                        anonymousFilter);

                getContext()
                        .getContentResolver()
                        .registerContentObserver(Uri.parse("content://sms/"),
                                true,
                                smsContentObserver);

                // running is set only after every registration. If the provider is unavailable it
                // stays false, so a later onStart can try again.
                running.set(true);
            } else {
                EQLog.w("V3D-EQ-SMS-SLM", "Missing Required Permission");
            }
        }

    }



    @Override
    public void stop() {
        EQLog.v("V3D-EQ-SMS-SLM", "stopProvider");
        // stop may run when start never did: every unregister is guarded, because unregistering a
        // receiver that was never registered throws.
        running.set(false);

        if (smsContentObserver != null)
            getContext()
                    .getContentResolver()
                    .unregisterContentObserver(smsContentObserver);

        //unregister survey
        try {
            EQSurveyImplManager surveyImplManager = surveyHolder.getSurveyManager();
            if (surveyImplManager != null) {
                surveyImplManager.removeSurveyConsumer(getProviderIdentifier());
            }
        } catch (EQFunctionalException e) {
            EQLog.d("V3D-EQ-SMS-SLM", "Can't unregister surveyConsumerInterface : " + e);
        }

        // Unregister the event receiver
        smsContentObserver = null;
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            broadcastManager.unregisterReceiver(smsReceiver);
        }
        smsReceiver = null;

        // Reinitialize variables
        networkKpiTrackers.clear();
        osKpiTrackers.clear();
        pendingNetworkEvents.clear();
        pendingOsEvents.clear();
        lastNetworkDatabaseId = -1;
        lastOsDatabaseId = -1;
    }

    /**
     * Incoming events from the broadcast or the log carry no database id, so they wait in
     * pendingNetworkEvents until a DATABASE event supplies one; every pending event is then
     * attached to that event's tracker. Later non-database events inherit lastNetworkDatabaseId.
     */
    private void handleNetworkEvent(EQSmsEvent sms_event) {
        //The availability of database gives us the id
        if (sms_event.getProvider() == EQSmsEvent.Provider.DATABASE) {
            this.lastNetworkDatabaseId = sms_event.getId();
            sms_event.setAndroidId(sms_event.getId());

            SmsKpiTracker networkKpiTracker;

            // Check if we already have a KPI object for this id
            int foundIndex = networkKpiTrackers.indexOf(new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter));
            if (foundIndex > -1) {
                networkKpiTracker = networkKpiTrackers.get(foundIndex);
            } else {
                networkKpiTracker = new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter);
                networkKpiTrackers.add(networkKpiTracker);
            }

            // Consume all pending network events
            for (EQSmsEvent pending_network_event : pendingNetworkEvents) {
                networkKpiTracker.addEvent(pending_network_event);
            }

            pendingNetworkEvents.clear();
        } else {
            // We know the last created android id
            sms_event.setAndroidId(lastNetworkDatabaseId);
        }

        // Clean old orphan events that were not saved in the database
        if (sms_event.getProvider() == EQSmsEvent.Provider.LOG &&
                sms_event.getStatus() == EQSmsEvent.State.TRANSFERING &&
                lastNetworkEvent != null &&
                (sms_event.getTimestamp() - lastNetworkEvent.getTimestamp()) > 5000) {
            EQLog.i("V3D-EQ-SMS-SLM", "Old orphelans to delete (SMS not save in database)");
            pendingNetworkEvents.clear();
        }

        this.lastNetworkEvent = sms_event;

        if (sms_event.getAndroidId() == -1) {
            pendingNetworkEvents.add(sms_event);
        } else {
            SmsKpiTracker networkKpiTracker;
            // Check if we already have a KPI object for this id
            int foundIndex = networkKpiTrackers.indexOf(new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter));
            if (foundIndex > -1) {
                networkKpiTracker = networkKpiTrackers.get(foundIndex);
                networkKpiTracker.addEvent(sms_event);
            } else {
                networkKpiTracker = new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter);
                networkKpiTracker.addEvent(sms_event);
                networkKpiTrackers.add(networkKpiTracker);
            }

            // A tracker is finished only when an event from a provider other than LOG, with state
            // TRANSFERED or FAILED, is added. Its state is then reset so the next message starts
            // with no database id.
            if (networkKpiTracker.isFinished()) {
                EQSmsKpi eqSmsKpi = networkKpiTracker.buildKpi();
                startGpsCollection(eqSmsKpi);
                networkKpiTrackers.remove(networkKpiTracker);
                lastNetworkEvent = null;
                lastNetworkDatabaseId = -1;
            }

        }
    }

    private void handleOsEvent(EQSmsEvent sms_event) {

        // This drops events produced by SmsSessionTask. Without masking, the number is matched
        // with PhoneNumberUtils.compare. With masking, the check applies only while the 5 s window
        // is open.
        if(ongoingSmsNumber != null){
            //check if sms number is null and if same from unmasked/masked configuration
            if(!anonymousFilter.shouldBeAnonymous(AnonymousFilter.PHONE_NUMBER)){
                //if NOT masking, use another method
                if(PhoneNumberUtils.compare(sms_event.getNumber(), ongoingSmsNumber)){
                    EQLog.d("V3D-EQ-SMS-SLM", "Phone number is the same than SSM task, this is probably generated by our SSM Task");
                    return;
                }else{
                    EQLog.d("V3D-EQ-SMS-SLM", "Don't come from SSM task");
                }
            }else{
                // Phone numbers are masked, so only the size can be compared here
                if(ssmTaskRunning && ongoingSmsNumber.length() == sms_event.getBody().length()){
                    EQLog.d("V3D-EQ-SMS-SLM", "SSM Braodcast received and message size is the same " +
                            "than current SSM task, don't monitor ");
                    return;
                }else{
                    EQLog.d("V3D-EQ-SMS-SLM", "Don't come from SSM task");
                }
            }
        }

        if (sms_event.getProvider() == EQSmsEvent.Provider.DATABASE) {
            lastOsDatabaseId = sms_event.getId();
            sms_event.setAndroidId(sms_event.getId());

            SmsKpiTracker osKpiTracker;
            // Check if we already have a KPI object for this id
            int foundIndex = osKpiTrackers.indexOf(new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter));
            if (foundIndex > -1) {
                osKpiTracker = osKpiTrackers.get(foundIndex);
            } else {
                osKpiTracker = new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter);
                osKpiTrackers.add(osKpiTracker);
            }

            // Consume all pending OS events
            for (EQSmsEvent pending_os_event : pendingOsEvents) {
                osKpiTracker.addEvent(pending_os_event);
            }

            pendingOsEvents.clear();
        } else {
            // A LOG TRANSFERED or FAILED event is dropped when there is no earlier OS event, or
            // when the earlier one is a LOG TRANSFERING event that never got a database id. In
            // that case the send never reached the database, so the pending events are discarded
            // too, and lastOsEvent is left unchanged.
            if (sms_event.getProvider() == EQSmsEvent.Provider.LOG &&
                    (sms_event.getStatus() == EQSmsEvent.State.TRANSFERED ||
                            sms_event.getStatus() == EQSmsEvent.State.FAILED))
            {
                EQLog.d("V3D-EQ-SMS-SLM", "Last event : " + lastOsEvent);
                //first check if there is previous event
                if (lastOsEvent == null ||
                        (lastOsEvent.getProvider() == EQSmsEvent.Provider.LOG &&
                                lastOsEvent.getStatus() == EQSmsEvent.State.TRANSFERING &&
                                lastOsEvent.getAndroidId() == -1)) {
                    EQLog.i("V3D-EQ-SMS-SLM", "New SMS but no database information, don't handle it");
                    pendingOsEvents.clear();
                    return;
                }
            }
            sms_event.setAndroidId(lastOsDatabaseId);
        }

        this.lastOsEvent = sms_event;

        if (sms_event.getAndroidId() == -1) {
            pendingOsEvents.add(sms_event);
        } else {
            SmsKpiTracker osKpiTracker;
            // Check if we already have a KPI object for this id
            int foundIndex = osKpiTrackers.indexOf(new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter));
            if (foundIndex > -1) {
                osKpiTracker = osKpiTrackers.get(foundIndex);
                osKpiTracker.addEvent(sms_event);
            } else {
                osKpiTracker = new SmsKpiTracker(sms_event.getAndroidId(), anonymousFilter);
                osKpiTracker.addEvent(sms_event);
                osKpiTrackers.add(osKpiTracker);
            }

            if (osKpiTracker.isFinished()) {
                EQSmsKpi eqSmsKpi = osKpiTracker.buildKpi();
                startGpsCollection(eqSmsKpi);
                // The end id is 1 by default and 2 after a FAILED OS event. Any other value
                // selects the "default" cell.
                int result = eqSmsKpi.getSmsKpiPart().getEndId();
                String configName;
                switch (result) {
                    case 1:
                        configName = "success";
                        break;

                    case 2:
                        configName = "caf";
                        break;

                    default:
                        configName = "default";
                        break;

                }
                // The cell may be null when the configuration has none under that name; in that
                // case no survey is requested.
                CellProfile cell = getConfig().getCell(configName);


                EQSurveyImplManager surveyImplManager = surveyHolder.getSurveyManager();
                if (cell != null && surveyImplManager != null) {
                    try {
                        // The second id is always the cell id plus 1000, for example 7 becomes
                        // 1007.
                        surveyImplManager.showSurvey(EQService.SMS, EQServiceMode.SLM, eqSmsKpi.getScenarioId(), cell.getId(), cell.getId() + 1000, getProviderIdentifier());
                    } catch (EQTechnicalException e) {
                        EQLog.d("V3D-EQ-SMS-SLM", e, "");
                    }
                }
                osKpiTrackers.remove(osKpiTracker);
                lastOsEvent = null;
                lastOsDatabaseId = -1;
            }
        }
    }

    private boolean isSmsCapable(TelephonyManager tm) {
        return tm.isSmsCapable();
    }

    private void processEvent(EQSmsEvent sms_event) {
        EQLog.v("V3D-EQ-SMS-SLM", "Manage a SMS event: " + sms_event);
        // INCOMING events go to the network path; every other known direction goes to the OS path.
        if (sms_event.getDirection() == EQDirection.INCOMING)
            handleNetworkEvent(sms_event);
        else
            handleOsEvent(sms_event);
    }

    /**
     * This reads the first row the inbox query returns, not necessarily the message just received.
     * phone_id is preferred over sub_id, and 0 is returned when the cursor is null or empty or has
     * neither column.
     */
    private int readSubscriptionId() {
        Cursor query = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        if (query == null) {
            return 0;
        }

        List<String> columnNames = Arrays.asList(query.getColumnNames());
        // Check the count before moveToFirst, so an empty inbox returns 0 without reading.
        if (query.getCount() > 0) {
            query.moveToFirst();
            if (columnNames.contains("phone_id")) {
                int columnIndex = query.getColumnIndex("phone_id");
                int subscriptionId = query.getInt(columnIndex);
                query.close();
                return subscriptionId;
            } else if (columnNames.contains("sub_id")) {
                int columnIndex = query.getColumnIndex("sub_id");
                int subscriptionId = query.getInt(columnIndex);
                query.close();
                return subscriptionId;
            }
        }
        query.close();

        return 0;
    }

    /**
     * The action is prefixed with the kernel package name so it is scoped to the host application.
     */
    public static String getNewMmsAction() {
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".module.passive.sms.NEW_MMS";
    }

    public static String getNewEventAction(){
        return KernelRepository.getInstance().getKernel(KernelMode.FULL).getPackageName() + ".module.passive.sms.NEW_EVENT";
    }

}
