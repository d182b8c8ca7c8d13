/*
 * Tracks three diagnostic areas (telephony, internet and messaging) for a process-wide singleton.
 * Each area is switched on by its enable method and switched off later by an unregister timer.
 * refreshState compares the stored snapshot in ProblemRegistry with live TelephonyManager and
 * ConnectivityManager readings, and only then writes the new values back. It broadcasts what
 * changed and asks the matching tracker to schedule a check. When the registry reports the network
 * is not OK, every TEL_, SMS_, MMS_ and INTERNET_ problem is resolved and removed instead. Each
 * area's active flag is guarded by its own ReentrantLock and paired with an idle flag.
 */
package app.diag.internet;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$DataNetworkCategory;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ModelChangedType;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;

import app.resources.SdkConfig;
import app.diag.model.NetworkSnapshot;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.diag.ota.CarrierApnHelper;
import app.diag.ota.DeviceUtils;
import rom.RomManager;
import app.resources.SdkManager.SdkListener;
import app.telephony.PhoneStateMonitor;
import app.sso.util.SsoUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class ConnectionMonitor {

    // --------------------------------------------------------------
    //
    // Class methods
    //
    // --------------------------------------------------------------

    /** The singleton instance of this checker. */
    public static ConnectionMonitor instance;


    /**
     * Creates the instance on first call; later calls keep the instance but replace its context
     * with the latest one passed.
     */
    public static ConnectionMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionMonitor(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public TelephonyManager telephonyManager;
    public boolean telephonyActive = false;

    public ConnectivityManager connectivityManager;
    public boolean internetActive = false;

    public boolean smsActive = false;

    public ReentrantLock telephonyLock = new ReentrantLock();
    public ReentrantLock internetLock = new ReentrantLock();
    public ReentrantLock smsLock = new ReentrantLock();

    /**
     * Live service state: compared against the snapshot's serviceState and passed to every
     * ProblemRegistry update method.
     */
    public ServiceState serviceState = null;

    /**
     * Set true by enable* and false by schedule*Unregister. A timeout does anything only while its
     * flag is still false, so an enable after scheduling turns the pending expiry into a no-op.
     */
    public boolean telephonyIdle = true;
    public boolean internetIdle = true;
    public boolean smsIdle = true;

    /**
     * Lower bounds for the unregister delays, combined with the configured timer through Math.max.
     * For example, a configured 30000 ms with internetDelay 0 gives 30000 ms.
     */
    public int telephonyDelay = 0;
    public int internetDelay = 0;
    public int smsDelay = 0;

    public PhoneStateMonitor stateController;

    public TelephonyProblemChecker telephonyTracker;
    public InternetChecker internetTracker;
    public MessagingChecker smsTracker;
    public RomProblemTracker romTracker;

    public ProblemRegistry modelStore;
    public Context context;

    public SdkListener listener;

    public TimerTask timerTask = null;
    public Timer timer = null;
    /**
     * Cleared by stopTimer; while true, refreshState also refreshes the SIM state at its end.
     */
    public boolean timerScheduled = false;

    /**
     * When set on the ROM branch of refreshState, starts both the poll task and the refresh task.
     */
    public boolean refreshPending = false;

    // last state sent through broadcastServicePartState
    public Boolean notifiedState = null;
    /**
     * Creates a new singleton instance on the specified context.
     */
    public ConnectionMonitor(Context context) {
        // Each collaborator singleton is created on first use, or else has its context replaced,
        // so the trackers all work on the context given here.
        super();
        this.context = context;

        this.modelStore = ProblemRegistry.getInstance(context);

        if (TelephonyProblemChecker.instance == null) {
            TelephonyProblemChecker.instance = new TelephonyProblemChecker(context);
        } else {
            TelephonyProblemChecker.instance.context = context;
        }
        this.telephonyTracker = TelephonyProblemChecker.instance;

        if (InternetChecker.instance == null) {
            InternetChecker.instance = new InternetChecker(context);
        } else {
            InternetChecker.instance.context = context;
        }
        this.internetTracker = InternetChecker.instance;

        this.smsTracker = MessagingChecker.getInstance(context);

        if (RomProblemTracker.instance == null) {
            RomProblemTracker.instance = new RomProblemTracker(context);
        } else {
            RomProblemTracker.instance.context = context;
        }
        this.romTracker = RomProblemTracker.instance;

        if (PhoneStateMonitor.instance == null) {
            PhoneStateMonitor.instance = new PhoneStateMonitor(context);
        } else {
            PhoneStateMonitor.instance.context = context;
        }
        this.stateController = PhoneStateMonitor.instance;

        this.telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * timerScheduled is cleared even when no timer exists. The timer and task are cancelled only
     * when both are set, and purge drops cancelled tasks from the queue. The service state monitor
     * is stopped in every case.
     */
    public final void stopTimer() {
        timerScheduled = false;
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timerTask = null;
            timer = null;
        }
        stateController.stopServiceStateMonitor();
    }



    /**
     * Returns true if any of SIM state, SIM operator or service state differs from the snapshot.
     * Two nulls count as equal, but one null against a value counts as a change. For example, a
     * stored null operator with a live non-null operator makes simOperatorOk false and the result
     * true.
     */
    public final boolean hasSimOrOperatorChanged() {
        NetworkSnapshot networkState = this.modelStore.networkState;
        String operator = networkState.simOperator;
        ServiceState serviceState = networkState.serviceState;

        boolean simStateOk = (networkState.simState == telephonyManager.getSimState());

        boolean simOperatorOk = ((operator == null && telephonyManager.getSimOperator() == null) ||
                (operator != null && operator.equals(telephonyManager.getSimOperator())));

        boolean statusOk = ((serviceState == null && this.serviceState == null) ||

                (serviceState != null && this.serviceState != null &&
                 serviceState.getState() == this.serviceState.getState()));

        return !simStateOk || !simOperatorOk || !statusOk;
    }



    /**
     * All change flags are computed against the old snapshot before any update* call writes new
     * values. This ordering makes the next refresh compare against what was seen now.
     */
    public void refreshState() {
        DgmConstants$ModelChangedType dataChange = DgmConstants$ModelChangedType.DATA_CHANGED;

        boolean telephonyStateChanged = false;
        boolean internetStateChanged = false;
        boolean networkTypeChanged = false;
        boolean operatorChanged = false;
        boolean manySmsStateChanged = false;

        // Gates everything: when false, no comparison is done and the operator-related problems
        // are cleared instead.
        boolean polling = this.modelStore.isNetworkOk();

        if (polling) {
            // the service part state is only sent when it changes
            boolean notifyAppEvent = notifiedState == null || !notifiedState;
            // The stored flag and the broadcast argument are opposite: true is stored while false
            // is sent. Repeated OK refreshes therefore send nothing.
            if (notifyAppEvent) {
                notifiedState = true;
                SsoUtils.broadcastServicePartState(this.context, false);
            }

            if (this.telephonyActive) {
                boolean airplaneMode = DeviceUtils.isAirplaneModeOn(this.context);
                NetworkSnapshot networkState = this.modelStore.networkState;
                // Fields are compared only when airplane mode equals the stored airplaneModeOn flag; any
                // other combination counts as a telephony change.
                if (airplaneMode == networkState.airplaneModeOn) {
                    String simOperator = networkState.simOperator;
                    String networkOperator = networkState.networkOperator;
                    ServiceState serviceState = networkState.serviceState;

                    // Stricter than hasSimOrOperatorChanged: the network operator and manual
                    // network selection are compared as well.
                    boolean simStateOk = (networkState.simState == telephonyManager.getSimState());

                    boolean simOperatorOk = ((simOperator == null && telephonyManager.getSimOperator() == null) ||
                            (simOperator != null && simOperator.equals(telephonyManager.getSimOperator())));

                    boolean networkOperatorOk = ((networkOperator == null && telephonyManager.getNetworkOperator() == null) ||
                            (networkOperator != null && networkOperator.equals(telephonyManager.getNetworkOperator())));

                    boolean statusOk = ((serviceState == null && this.serviceState == null) ||

                            (serviceState != null && this.serviceState != null &&
                             serviceState.getState() == this.serviceState.getState() &&
                             serviceState.getIsManualSelection() == this.serviceState.getIsManualSelection()));

                    telephonyStateChanged = !simStateOk || !simOperatorOk || !networkOperatorOk || !statusOk;
                } else {
                    telephonyStateChanged = true;
                }
            }
            if (this.internetActive) {
                // retrieve new NetworkInfo
                NetworkInfo networkInfo = this.connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    NetworkInfo.State connectionState = networkInfo.getState();

                    StringBuilder builder = new StringBuilder();
                    builder.append("* new ");
                    builder.append(networkInfo.getTypeName());
                    builder.append(" data connection state = ");
                    builder.append(connectionState);
                    builder.append(" (NetworkInfo)");
                    String message = builder.toString();
                }

                telephonyManager.getDataState();

                NetworkSnapshot networkState = this.modelStore.networkState;
                ServiceState serviceState = networkState.serviceState;
                // False only when the stored state is null and the live one is not, or when both
                // exist with different states. A stored non-null state with a null live state
                // counts as unchanged.
                boolean serviceStateUnchanged =
                        ((serviceState != null || this.serviceState == null) &&

                        (serviceState == null || this.serviceState == null ||
                                serviceState.getState() == this.serviceState.getState()));

                // check for connection bearer change
                int connectionType = -1;
                if (networkInfo != null) {
                    connectionType = networkInfo.getType();
                }

                // A different service state, active network type or roaming flag marks an internet
                // change outright. Otherwise the finer checks below decide.
                if (serviceStateUnchanged &&
                        connectionType == networkState.activeNetworkType &&
                        telephonyManager.isNetworkRoaming() == networkState.roaming) {

                    boolean bearerChanged = false;
                    // A raw network type change counts only if it crosses a data network category.
                    // Two types mapping to the same category leave bearerChanged false.
                    if (telephonyManager.getNetworkType() != networkState.networkType) {
                        DgmConstants$DataNetworkCategory countedNetworkCategory = DeviceUtils.toDataNetworkCategory(
                                networkState.networkType);
                        DgmConstants$DataNetworkCategory newNetworkCategory = DeviceUtils.toDataNetworkCategory(
                                telephonyManager.getNetworkType());
                        if (countedNetworkCategory != newNetworkCategory) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("* data network category changed ( ");
                            builder.append(countedNetworkCategory);
                            builder.append(" => ");
                            builder.append(newNetworkCategory);
                            builder.append(" )");
                            String message = builder.toString();
                            bearerChanged = true;
                        }
                    }

                    // Also counts as a change: a different data state, mobile data switch, data
                    // roaming switch, preferred APN match or Wi-Fi connection.
                    internetStateChanged =
                            bearerChanged ||
                            !(telephonyManager.getDataState() == networkState.dataState &&
                              DeviceUtils.areBooleansEqual(
                                      DeviceUtils.isMobileDataEnabled(context),
                                      networkState.mobileDataEnabled) &&
                              DeviceUtils.areBooleansEqual(
                                      DeviceUtils.isDataRoamingEnabled(context),
                                      networkState.dataRoamingEnabled) &&
                              DeviceUtils.areBooleansEqual(
                                      CarrierApnHelper.isPreferApnMatch(context),
                                      networkState.preferApnMatch) &&
                              DeviceUtils.isWifiConnected(this.context) == networkState.wifiConnected);
                } else {
                    internetStateChanged = true;
                }

                // Compared by sub-category and computed in both branches above. It triggers a
                // broadcast but not an internet check.
                networkTypeChanged =
                        DeviceUtils.toDataNetworkSubCategory(this.modelStore.networkState.networkType)
                        != DeviceUtils.toDataNetworkSubCategory(telephonyManager.getNetworkType());
            }

            if (smsActive) {
                operatorChanged = this.hasSimOrOperatorChanged();

                // Includes operatorChanged plus a change in MMS APN match, so it is true whenever
                // operatorChanged is.
                manySmsStateChanged = this.hasSimOrOperatorChanged() || !DeviceUtils.areBooleansEqual(
                        CarrierApnHelper.hasMatchingApn(this.context),
                        this.modelStore.networkState.mmsApnMatch);
            }

            if (this.telephonyActive) {
                this.modelStore.updateOperatorState(this.telephonyManager, this.serviceState);
                if (telephonyStateChanged) {
                    // Goes through the singleton, which is the same object unless instance was
                    // replaced with another.
                    getInstance(this.context).broadcastChange(
                            "onTelephonyDataChanged", dataChange);
                }
                if (telephonyStateChanged) {
                    telephonyTracker.scheduleCheck();
                }
            }

            if (this.internetActive) {
                this.modelStore.updateNetworkState(
                        this.telephonyManager, this.serviceState, this.connectivityManager);

                if (internetStateChanged || networkTypeChanged) {
                    getInstance(this.context).broadcastChange(
                            "onInternetDataChanged", dataChange);
                }
                if (internetStateChanged) {
                    internetTracker.scheduleInternetCheck();
                }
            }

            if (this.smsActive) {
                this.modelStore.updateSimState(this.telephonyManager, this.serviceState);
                // Stored after updateSimState so the next refresh and refreshSmsState compare
                // against it.
                this.modelStore.networkState.mmsApnMatch =
                        CarrierApnHelper.hasMatchingApn(this.modelStore.context);

                if (manySmsStateChanged || operatorChanged) {
                    getInstance(this.context).broadcastChange(
                            "onMessagesDataChanged", dataChange);
                }

                // A SIM or operator change therefore schedules both the SMS and MMS checks.
                if (manySmsStateChanged) {
                    smsTracker.scheduleSmsCheck();
                }
                if (operatorChanged) {
                    smsTracker.scheduleMmsCheck();
                }
            }
        } else {
            // cancel all operators problems
            ArrayList<String> resolvedNames = new ArrayList<>();
            modelStore.lock.lock();
            try {
                for (Map.Entry<String, Problem> entry : modelStore.problems.entrySet()) {
                    String name = entry.getKey();
                    Problem problem = entry.getValue();
                    String id = problem.problemId;

                    if (id.startsWith("TEL_") ||
                            id.startsWith("SMS_") ||
                            id.startsWith("MMS_") ||
                            id.startsWith("INTERNET_")) {
                        problem.resolve();
                        resolvedNames.add(name);
                    }
                }
                for (String name : resolvedNames) {
                    modelStore.problems.remove(name);
                }
            } finally {
                modelStore.lock.unlock();
            }

            this.modelStore.setInternetTestInProgress(false, false);

            // Clears each tracker's pending or later-check flag along with the in-progress flag.
            telephonyTracker.pending = false;
            smsTracker.smsPending = false;
            smsTracker.mmsPending = false;
            internetTracker.checkLater = false;

            // Mirror of the OK branch: sends true once and stores false until the network is OK
            // again.
            if (notifiedState == null || notifiedState) {
                notifiedState = false;
                SsoUtils.broadcastServicePartState(this.context, true);
            }

            this.modelStore.notifyChanged();

            // broadcast
            Intent intent =
                    new Intent("diagmobile.sdk.intent.action.MODEL_CHANGED");
            // setPackage restricts delivery of the intent to this application's package.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            SsoUtils.dispatchBroadcastIntent(context, intent);
        }

        // Runs in both branches, after the OK branch's own updates.
        if (timerScheduled) {
            this.modelStore.updateSimState(this.telephonyManager, this.serviceState);
        }



        // FORCE POST NOTIFICATION FLAG
        if (RomManager.getInstance(context).isOrangeRom()) {

            // Read once so the same value decides both thread starts below.
            boolean refresh = refreshPending;

            // A new thread is started on every refresh that meets the condition; nothing here
            // limits how many run at once.
            if (SdkConfig.getInstance(romTracker.context).forcePostWhenNotRegistered || refresh)
                new Thread(new NotifierPollTask(romTracker)).start();

            if (refresh)
                new Thread(new NotifierRefreshTask(romTracker)).start();
        }


        // pending external resolution
        ProblemResolver manager = ProblemResolver.getInstance(context);
        // A pending external resolution is reported when its problem is solved. For the
        // no-network-emergency telephony id, the stored extra flag decides: 0 expects manual
        // selection, 1 automatic, and a missing flag (-1) never matches.
        String resolutionId = manager.getExternalResolutionFlag();
        // TextUtils.isEmpty skips both null and empty flags.
        if (!TextUtils.isEmpty(resolutionId)) {
            if (manager.problemStore.isProblemSolved(resolutionId)) {
                SsoUtils.broadcastResolutionOk(manager.context, resolutionId);
            } else if (resolutionId.equals(StringUtils.newBuilder("TEL_")
                    .append(DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY).toString())) {
                int extraFlag = PreferenceManager.getDefaultSharedPreferences(manager.context)
                        .getInt("DgmExternalResolutionProblemExtraFlag", -1);
                // Boolean.TRUE.equals and Boolean.FALSE.equals make a null manual-selection value
                // match neither case.
                if ((extraFlag == 0 && Boolean.TRUE.equals(manager.problemStore.isManualSelection()))
                        || (extraFlag == 1 && Boolean.FALSE.equals(manager.problemStore.isManualSelection()))) {
                    SsoUtils.broadcastResolutionOk(manager.context, resolutionId);
                }
            }
        }
    }




    /**
     * Unlike refreshState, it updates the snapshot and schedules a check without comparing
     * anything. enableInternet calls it right after activating.
     */
    public void refreshInternetState() {

        if (this.modelStore.isNetworkOk() && this.internetActive) {

            this.modelStore.updateNetworkState(
                    this.telephonyManager, this.serviceState, this.connectivityManager);

            internetTracker.scheduleInternetCheck();
        }
    }


    /**
     * Refreshes the SIM state and MMS APN match, then schedules both the MMS and SMS checks.
     */
    public void refreshSmsState() {

        if (this.modelStore.isNetworkOk() && this.smsActive) {

            this.modelStore.updateSimState(this.telephonyManager, this.serviceState);
            this.modelStore.networkState.mmsApnMatch =
                    CarrierApnHelper.hasMatchingApn(this.modelStore.context);

            smsTracker.scheduleMmsCheck();
            smsTracker.scheduleSmsCheck();
        }
    }



    /**
     * Updates the operator state and schedules a telephony check when the network is OK and
     * telephony is active.
     */
    public void refreshTelephonyState() {

        if (this.modelStore.isNetworkOk() && this.telephonyActive) {

            this.modelStore.updateOperatorState(this.telephonyManager, this.serviceState);

            telephonyTracker.scheduleCheck();
        }
    }


    /**
     * internetIdle is set before taking the lock, so a timeout already queued will skip. Monitors
     * start only on the inactive-to-active transition, so repeated calls just cancel the pending
     * expiry.
     */
    public void enableInternet() {
        internetIdle = true;
        internetLock.lock();
        try {
            if (!internetActive) {
                stateController.startConnectivityMonitor();
                stateController.startServiceStateMonitor();
                internetActive = true;
                refreshInternetState();
            }
        } finally {
            internetLock.unlock();
        }
    }



    /**
     * Messaging needs only the service state monitor; the initial refresh runs under smsLock.
     */
    public void enableSms() {
        smsIdle = true;
        smsLock.lock();
        try {
            if (!smsActive) {
                stateController.startServiceStateMonitor();
                smsActive = true;
                refreshSmsState();
            }
        } finally {
            smsLock.unlock();
        }
    }



    /**
     * Telephony starts both the SIM monitor and the service state monitor before its initial
     * refresh.
     */
    public void enableTelephony() {
        telephonyIdle = true;
        telephonyLock.lock();
        try {
            if (!telephonyActive) {
                stateController.startSimMonitor();
                stateController.startServiceStateMonitor();
                telephonyActive = true;
                refreshTelephonyState();
            }
        } finally {
            telephonyLock.unlock();
        }
    }



    /**
     * Stops the timer before reporting a null result to the listener, then drops the listener.
     */
    public void release(Problem problem) {
        this.stopTimer();
        // dispatch result
        this.listener.onResult(null);
        this.listener = null;
    }


    /**
     * The action is chosen by the ordinal of change, so reordering the DgmConstants$ModelChangedType constants
     * changes the intent sent. Ordinals above 2 send MODEL_CHANGED.
     */
    public void broadcastChange(String who, DgmConstants$ModelChangedType change) {
        // The registry is notified before the broadcast goes out.
        modelStore.notifyChanged();
        Context context = this.context;
        Intent intent;

        switch (change.ordinal()) {
            case 0:
                intent = new Intent("diagmobile.sdk.intent.action.DATA_CHANGED");
                break;
            case 1:
                intent = new Intent("diagmobile.sdk.intent.action.PROBLEMS_CHANGED");
                break;
            case 2:
                intent = new Intent("diagmobile.sdk.intent.action.PROGRESS_CHANGED");
                break;
            default:
                intent = new Intent("diagmobile.sdk.intent.action.MODEL_CHANGED");
                break;
        }

        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        SsoUtils.dispatchBroadcastIntent(context, intent);
    }



    /// UNREGISTER TIMERS



    public void scheduleInternetUnregister() {
        // Each call starts a new Timer and leaves earlier ones running; only the idle flag decides
        // whether a fired task acts.
        internetIdle = false;

        TimerTask t = new InternetExpiryTask(this);
        new Timer().schedule(t, Math.max(
                SdkConfig.getInstance(context).internetUnregisterTimer, internetDelay)
            );
    }

    /**
     * Deactivates internet only if no enable happened since scheduling, the area is still active
     * and no pending external resolution starts with INTERNET_.
     */
    public final void onInternetTimeout() {
        if (!internetIdle) {
            internetLock.lock();
            try {
                String resolutionId = ProblemResolver.getInstance(context)
                        .getExternalResolutionFlag();

                // at this time
                // check if there is any resolution waiting on this problem type

                if ((resolutionId == null || !resolutionId.startsWith("INTERNET_")) &&
                    (internetActive)) {
                    internetActive = false;
                    stateController.stopConnectivityMonitor();
                    stateController.stopServiceStateMonitor();
                }
            } finally {
                internetLock.unlock();
            }
        }
    }



    /**
     * Same scheme as internet, using messagesUnregisterTimer and smsDelay.
     */
    public void scheduleMmsUnregister() {
        smsIdle = false;

        TimerTask t = new MmsExpiryTask(this);
        new Timer().schedule(t, Math.max(
                SdkConfig.getInstance(context).messagesUnregisterTimer, smsDelay));
    }

    /**
     * Keeps messaging active while an MMS_ external resolution is pending; otherwise it stops the
     * service state monitor.
     */
    public final void onMmsTimeout() {
        if (!smsIdle) {
            smsLock.lock();
            try {
                String resolutionId = ProblemResolver.getInstance(context)
                        .getExternalResolutionFlag();

                // at this time
                // check if there is any resolution waiting on this problem type

                if ((resolutionId == null || !resolutionId.startsWith("MMS_")) &&
                    (smsActive)) {
                    smsActive = false;
                    stateController.stopServiceStateMonitor();
                }
            } finally {
                smsLock.unlock();
            }
        }
    }



    /**
     * Same scheme, using telephonyUnregisterTimer and telephonyDelay.
     */
    public void scheduleTelephonyUnregister() {
        telephonyIdle = false;

        TimerTask t = new TelephonyExpiryTask(this);
        new Timer().schedule(t, Math.max(
                SdkConfig.getInstance(context).telephonyUnregisterTimer, telephonyDelay));
    }

    /**
     * Keeps telephony active while a TEL_ external resolution is pending; otherwise it stops the
     * SIM and service state monitors.
     */
    public final void onTelephonyTimeout() {
        if (!telephonyIdle) {
            telephonyLock.lock();
            try {
                String resolutionId = ProblemResolver.getInstance(context).getExternalResolutionFlag();

                // at this time
                // check if there is any resolution waiting on this problem type

                if ((resolutionId == null || !resolutionId.startsWith("TEL_")) &&
                        (telephonyActive)) {
                    telephonyActive = false;
                    stateController.stopSimMonitor();
                    stateController.stopServiceStateMonitor();
                }
            } finally {
                telephonyLock.unlock();
            }
        }
    }

}
