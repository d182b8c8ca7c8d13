/*
 * Watches the battery and switches a guard protection on when a discharging device reaches the
 * configured threshold, then off when the level recovers or, depending on settings, when charging
 * begins. start reads the sticky system battery intent once, through checkBatteryStateOnInit, to
 * set the first state and receivers. After that, internalReceiver turns each internal level
 * broadcast into a checkBatteryState call. While protection is active, powerReceiver reacts to
 * power events: with restartOnCharge on it runs a timer that posts deactivation through
 * BatteryHandler; otherwise it registers batteryReceiver to relay system levels. The shared state
 * field decides which receivers are registered.
 */
package com.v3d.equalcore.internal.guard.rules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.BatteryProtectionConfig;
import com.v3d.equalcore.internal.provider.battery.BatteryProvider;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This rule is linked to the {@link com.v3d.equalcore.internal.provider.battery.BatteryProvider}<br>
 * Protection is activated when the battery level falls to the configured threshold.
 * <br>
 * States: 0 = protection activated, 1 = protection not needed, 2 = initial / deactivated
 */
public class BatteryProtectionRule extends ProtectionRule<BatteryProtectionConfig> {

    //TAG
    private static final String TAG = "V3D-EQ-BATTERY_PROTECTION";


    /**
     * Local, in-process manager used both to send the relayed battery broadcast and to register
     * internalReceiver.
     */
    public final LocalBroadcastManager broadcastManager;
    /**
     * launchRestartRequest multiplies getLevel() by 1000 to get the timer delay in milliseconds,
     * so the no-argument BatteryThreshold value of 15 waits 15000 ms.
     */
    public final BatteryThreshold restartDelay;

    /**
     * Registered by activateBatteryProtection and removed by deactivation and stop, so power
     * events matter only while protection is active.
     */
    public final BroadcastReceiver powerReceiver;
    /**
     * Receives the timer's deactivation message so deactivation runs on the given looper instead
     * of the Timer thread; it is also the scheduler for powerReceiver callbacks.
     */
    public final BatteryHandler handler;
    /**
     * Unregistered on activation, so level updates reach checkBatteryState in state 0 only after
     * power is connected with restartOnCharge off.
     */
    public final BroadcastReceiver internalReceiver;
    /**
     * Turns system battery broadcasts into the internal broadcast that internalReceiver handles.
     * It is registered while charging (power connected, or already at start) with restartOnCharge
     * off, and deactivation removes it.
     */
    public final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_BATTERY_CHANGED intents that carry both a level and a status extra are
            // relayed; other intents are dropped silently.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)
                    && intent.hasExtra(BatteryManager.EXTRA_LEVEL)
                    && intent.hasExtra(BatteryManager.EXTRA_STATUS)) {

                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                // A negative level or an unknown status is not forwarded, so this path never hands
                // -1 to checkBatteryState.
                if (level >= 0 && batteryStatus != BatteryManager.BATTERY_STATUS_UNKNOWN) {

                    Intent newIntent = new Intent("com.v3d.equalcore.BATTERY_CHANGE_LEVEL_INTERNAL_BROADCAST");
                    newIntent.putExtra("com.v3d.equalcore.EXTRA_lEVEL", level);
                    // internalReceiver reads this extra back and casts it to EQBatteryStatus.
                    newIntent.putExtra("com.v3d.equalcore.EXTRA_STATE", BatteryProvider.batteryStatusFromCode(batteryStatus));
                    // Sent through the local manager, so only receivers registered there, such as
                    // internalReceiver, get it.
                    getBroadcastManager().sendBroadcast(newIntent);
                }
            }

        }
    };
    /**
     * checkBatteryState treats 1 and 2 alike, so in practice only 0 versus not-0 changes behavior;
     * stop always resets it to 1.
     */
    public int state = 2;
    /**
     * Holds the latest restart timer so cancelRestartRequest can stop it; each request creates a
     * new Timer.
     */
    public Timer timer;
    /**
     * Last level passed to checkBatteryState and read by isCurrentLevelLow; it starts at 100, so
     * it does not count as low before the first update.
     */
    public int currentLevel = 100;
    /**
     * True from a start with enabled settings until stop; onConfigChanged uses it to choose
     * between starting and stopping.
     */
    public boolean active = false;


    /**
     * Constructor
     * @param pContext context
     * @param pListener protection listener
     * @param mTransientSettings battery protection settings
     * @param looper looper of the handler
     * @param pRestartDelay delay before restart, in seconds
     */
    public BatteryProtectionRule(Context pContext, ProtectionListener pListener, BatteryProtectionConfig mTransientSettings, Looper looper, BatteryThreshold pRestartDelay) {
        super(pContext, pListener, mTransientSettings);

        // Init handler
        handler = new BatteryHandler(this, looper);

        // Get broadcast manager
        broadcastManager = LocalBroadcastManager.getInstance(pContext);

        //Init config
        restartDelay = pRestartDelay;

        powerReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            EQLog.d(TAG, "Receive broadcast action : " + intent.getAction());
                            //New state
                            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                                //Relaunch the re-start decider
                                if (getSettings().isRestartOnCharge()) {
                                    // Plugging in starts the countdown; protection ends only after
                                    // restartDelay seconds of charging, and a disconnect in
                                    // between cancels it.
                                    launchRestartRequest();
                                } else {
                                    // Plugging in starts relaying system level updates, so
                                    // checkBatteryState in state 0 can end protection once the
                                    // level climbs back to the threshold.
                                    registerInternalReceiver();
                                    registerBatteryReceiver();

                                }
                            } else {
                                //On disconnect, cancel restart request
                                if (getSettings().isRestartOnCharge()) {
                                    // Any action other than connected is treated as a disconnect,
                                    // since the filter admits only the two power actions.
                                    cancelRestartRequest();
                                }
                            }
                        }
                    }
                };


        internalReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            EQLog.d(TAG, "Receive broadcast action : " + intent.getAction());

                            //Information received
                            EQBatteryStatus status = (EQBatteryStatus) intent.getSerializableExtra("com.v3d.equalcore.EXTRA_STATE");
                            // A missing level becomes -1, which stays below any non-negative
                            // threshold in checkBatteryState.
                            int level = intent.getIntExtra("com.v3d.equalcore.EXTRA_lEVEL", -1);

                            //Test state of battery
                            checkBatteryState(level, status);
                        }
                    }
                };
    }

    private LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    private void launchRestartRequest() {
        EQLog.v(TAG, "launchRestartRequest()");

        // Cancelling first keeps only the newest countdown alive; a second connect restarts the
        // full delay.
        cancelRestartRequest();

        timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                EQLog.d(TAG, "Timer reach, deactivate battery protection");
                // The task runs on the Timer's own thread, so it only posts a message and the
                // deactivation runs on the handler's looper.
                handler.scheduleDeactivation(); }},
                restartDelay.getLevel() * 1000);
    }

    private void cancelRestartRequest(){
        EQLog.d(TAG, "cancelRestartRequest()");
        // timer is null until the first request; a cancelled Timer stays in the field, and
        // cancelling it again has no further effect.
        if(timer != null) {
            timer.cancel();
        }
    }

    private void registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so registering can deliver the current battery state
        // to batteryReceiver right away.
        getContext().getApplicationContext()
                .registerReceiver(
                        batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void unregisterBatteryReceiver() {
        try {
            getContext().getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException iae) {
            // Receiver not yet register : do nothing
        }
    }


    private void registerInternalReceiver() {

        EQLog.v(TAG, "registerInternalReceiver()");
        broadcastManager.registerReceiver(
                internalReceiver,
                new IntentFilter("com.v3d.equalcore.BATTERY_CHANGE_LEVEL_INTERNAL_BROADCAST"));
    }

    private void registerPowerStateReceiver() {
        EQLog.v(TAG, "registerPowerStateReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Passing handler as the scheduler makes powerReceiver callbacks run on the handler's
        // looper.
        getContext().registerReceiver(powerReceiver, filter, null, handler);
    }

    private void unregisterInternalReceiver() {
        EQLog.v(TAG, "unregisterInternalReceiver()");
        try {
            broadcastManager.unregisterReceiver(internalReceiver);
        } catch (IllegalArgumentException iae) {
            // Receiver not yet register : do nothing
        }
    }

    private void unregisterPowerStateReceiver() {
        EQLog.v(TAG, "unregisterPowerStateReceiver()");
        try {
            getContext().unregisterReceiver(powerReceiver);
        } catch (IllegalArgumentException iae) {
            // Receiver not yet register : do nothing
        }
    }


    /****************************************************
     * BATTERY LEVEL
     ***************************************************/


    public boolean isProtectionNeeded(int level, EQBatteryStatus status, boolean ignoreCharging, boolean isEnabled, int threshold) {
        // Disabled settings always give false. With threshold 20: level 20 discharging gives true;
        // level 20 charging gives true only when ignoreCharging is false; level 21 gives false in
        // every case.
        if (!isEnabled)
            return false;

        return isDischargingBelowThreshold(level, status, threshold)
                || isChargingBelowThreshold(level, status, ignoreCharging, threshold);
    }

    public boolean isDischargingBelowThreshold(int level, EQBatteryStatus status, int threshold) {
        return status == EQBatteryStatus.DISCHARGING && level <= threshold;
    }

    public boolean isChargingBelowThreshold(int level, EQBatteryStatus status, boolean ignoreCharging, int threshold) {
        // FULL counts as charging here, while toBatteryStatus maps NOT_CHARGING to DISCHARGING.
        boolean isCharging = status == EQBatteryStatus.CHARGING || status == EQBatteryStatus.FULL;
        return isCharging && !ignoreCharging && level <= threshold;
    }

    //Check current status and send event if any activation
    private void checkBatteryState(int pLevel, EQBatteryStatus pBatteryStatus) {
        EQLog.d(TAG, "checkBatteryState, level = " + pLevel + " ; power state = " + pBatteryStatus + " ; status= " + state);
        // Stored before the switch so that isCurrentLevelLow in cases 1 and 2 sees this update.
        currentLevel = pLevel;

        switch (state) {
            // With threshold 20, level 20 ends protection here even though level 20 while
            // discharging would have started it.
            case 0:
                //Deactivation test
                if (pLevel >= getSettings().getThreshold()) { // deactivation on equals
                    deactivateBatteryProtection();
                } else {
                    // With restartOnCharge on, any status other than DISCHARGING below the
                    // threshold, including UNKNOWN, ends protection here without waiting for the
                    // restart timer.
                    if (getSettings().isRestartOnCharge()) {
                        if (pBatteryStatus != EQBatteryStatus.DISCHARGING) {
                            deactivateBatteryProtection();
                        }
                    }
                }
                break;
            case 1:
            case 2:
                // Activation needs a discharging status and a level at or below the threshold;
                // charging updates never activate from this path.
                if (pBatteryStatus == EQBatteryStatus.DISCHARGING && isCurrentLevelLow()) {
                    activateBatteryProtection();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Convert integer battery status to EQBatteryStatus
     * @param batteryStatus battery status as integer
     * @return battery status as EQBatteryStatus
     */
    public static EQBatteryStatus toBatteryStatus(int batteryStatus) {
        // NOT_CHARGING is folded into DISCHARGING, so a device that is plugged in but not charging
        // can trigger protection; any unlisted code becomes UNKNOWN.
        switch (batteryStatus) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return EQBatteryStatus.CHARGING;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return EQBatteryStatus.DISCHARGING;
            case BatteryManager.BATTERY_STATUS_FULL:
                return EQBatteryStatus.FULL;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                return EQBatteryStatus.UNKNOWN;
        }
    }

    /**
     * si celui en cours est inférieur ou égal à celui des paramètres renvoie true
     */
    public boolean isCurrentLevelLow(){
        return this.currentLevel <= getSettings().getThreshold();
    }

    /**
     * Get intent from broadcast receiver in order to get battery status
     *
     * @param context the context
     * @return battery broadcast
     */
    private Intent getBatteryIntent(Context context) {
        // A null receiver only reads the sticky battery intent and registers nothing; the result
        // may be null, which getBatteryLevel and getBatteryStatus both handle.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Get battery level from intent extra
     *
     * @param intent battery status intent
     * @return battery level or -1
     */
    private int getBatteryLevel(Intent intent) {
        return intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    }

    /**
     * Get battery status from intent extra
     *
     * @param intent battery status intent
     * @return battery status or default value
     */
    private EQBatteryStatus getBatteryStatus(Intent intent) {
        return intent != null ? toBatteryStatus(intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) : EQBatteryStatus.UNKNOWN;
    }

    /**
     * Check if battery status needs protection and activate it if so
     *
     * @return the current state
     */
    private Integer checkBatteryStateOnInit() {
        // With no sticky intent the level is -1 and the status UNKNOWN, which falls into the
        // not-needed branch.
        Intent batteryIntent = getBatteryIntent(getContext());
        int level = getBatteryLevel(batteryIntent);
        EQBatteryStatus batteryStatus = getBatteryStatus(batteryIntent);

        EQLog.v(TAG, "getBatteryLevel(" + level + " + " + batteryStatus +")");

        boolean notNeeded;
        switch (batteryStatus) {
            case DISCHARGING:
                EQLog.v(TAG, "checkBatteryStateOnInit(DISCHARGING)");
                // While discharging, protection starts at or below the threshold: threshold 15 and
                // level 15 activates.
                if (level <= getSettings().getThreshold()) {
                    activateBatteryProtection();
                    notNeeded = false;
                } else {
                    notNeeded = true;
                }
                break;
            case CHARGING:
            case FULL:
                EQLog.v(TAG, "checkBatteryStateOnInit(CHARGING|FULL)");
                // While charging or full, protection starts only with restartOnCharge off and a
                // level strictly below the threshold: threshold 15 and level 15 charging counts as
                // not needed.
                if (!getSettings().isRestartOnCharge() && level < getSettings().getThreshold()) {
                    activateBatteryProtection();
                    // Already charging, so no power-connect event will come; watch the level now.
                    registerInternalReceiver();
                    registerBatteryReceiver();
                    notNeeded = false;
                } else {
                    notNeeded = true;
                }
                break;
            default:
                EQLog.v(TAG, "checkBatteryStateOnInit(UNKNOWN)");
                notNeeded = true;
                break;
        }

        // When protection is not needed, state becomes 1 and internalReceiver watches for later
        // drops; after activation, state is already 0 and is returned unchanged.
        if (notNeeded) {
            state = 1;
            //Start other receiver!
            registerInternalReceiver();
        }

        return state;
    }


    /****************************************************
     *     CLASS PROTOCOL METHOD
     ***************************************************/

    public static class BatteryHandler extends WeakReferenceHandler<BatteryProtectionRule> {

        public BatteryHandler(BatteryProtectionRule ref, Looper looper) {
            super(ref, looper);
        }

        /**
         * Posts a deactivation request to the handler thread
         */
        public void scheduleDeactivation() {
            // Message code 0 is the only one onMessageReceived acts on.
            sendEmptyMessage(0);
        }

        @Override
        public void onMessageReceived(BatteryProtectionRule ref, Message message) {
            if (message.what == 0) {
                ref.deactivateBatteryProtection();
            }
        }

    }

    /****************************************************
     *     PROTOCOL METHOD
     ***************************************************/


    @Override
    public int getId() {
        return 1001;
    }

    @Override
    public int getWeight() {
        return 300;
    }

    @Override
    public String getName() {
        return "Battery Protection";
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean shouldActivate() {
        Intent intent = getBatteryIntent(getContext());
        // isRestartOnCharge is passed as ignoreCharging, so with it on, a charging device never
        // needs protection; the battery is read fresh instead of using state or currentLevel.
        return isProtectionNeeded(getBatteryLevel(intent), getBatteryStatus(intent), getSettings().isRestartOnCharge(), getSettings().isEnabled(), getSettings().getThreshold());
    }

    @Override
    public int start() {
        EQLog.v(TAG, "start()");
        EQLog.v("V3D-EQ-GUARD-ENGINE", "start Battery Protection Service()");
        // With disabled settings, start changes nothing and returns the current state, which is 2
        // before any other call.
        if (getSettings().isEnabled()) {
            EQLog.d(TAG, "Start service");
            active = true;
            return checkBatteryStateOnInitBenchmarked();
        }
        return state;
    }

    @Override
    public void stop() {
        EQLog.v(TAG, "stop()");
        EQLog.v("V3D-EQ-GUARD-ENGINE", "stop Battery Rule");

        unregisterInternalReceiver();
        unregisterPowerStateReceiver();
        // Resetting active lets a later onConfigChanged with enabled settings call start again.
        state = 1;
        active = false;
    }

    @Override
    public int onConfigChanged() {
        EQLog.v(TAG, "alertConfigChange()");

        // Start if config say so
        if (active) {
            // Only enabled-to-disabled while active stops the rule, and only disabled-to-enabled
            // while inactive starts it; any other case returns the state unchanged.
            if (!getSettings().isEnabled()) {
                stop();
            }
        } else if (getSettings().isEnabled()) {
            return start();
        }
        return state;
    }

    public void activateBatteryProtection() {
        EQLog.d(TAG, "activateBatteryProtection()");
        // Only a change from a non-0 state registers the power receiver, drops internalReceiver
        // and notifies the listener; a repeat call just logs.
        if (state != 0) {
            state = 0;
            // While active, power events drive the exit instead of the internal level broadcast.
            registerPowerStateReceiver();
            unregisterInternalReceiver();
            // low battery
            listener.onProtectionChanged(this, 255);
            state = 0;
        } else {
            EQLog.d(TAG, "Battery Protection already Activated");
            state = 0;
        }
    }

    private void deactivateBatteryProtection() {
        EQLog.d(TAG, "deactivateBatteryProtection()");
        // normal battery
        listener.onAlert(this, 266);
        if (state == 0) {
            // Restores level monitoring and removes the receivers used while active; each
            // unregister tolerates a receiver that is not registered.
            registerInternalReceiver();
            unregisterPowerStateReceiver();
            unregisterBatteryReceiver();
            state = 2;
            listener.onProtectionChanged(this, 266);

        } else {
            EQLog.d(TAG, "Battery Protection already Deactivated");
        }
        EQLog.d(TAG, "Status after deactivation = " + state);
    }

    //Benchmarks checkBatteryStateOnInit()
    private int checkBatteryStateOnInitBenchmarked() {
        return EQLog.benchmark("checkBatteryStateOnInit()", this::checkBatteryStateOnInit);
    }
}
