/*
 * Tracks the device battery level, charge status and power source, and reports each change as
 * provider events and as a local broadcast. Readings come from the sticky ACTION_BATTERY_CHANGED
 * intent, which is fetched by registering a null receiver. start() first takes a reading through
 * initProvider, which seeds the stored fields. When enabled by config, it then registers a
 * receiver for power connect and disconnect broadcasts, and that receiver re-reads the sticky
 * intent. processKpi fills a battery KPI part from a fresh reading and runs the same change check.
 * detectChanges compares each reading with batteryLevel, batteryStatus and powerMode and updates
 * them, and stop() resets them to -1 and UNKNOWN.
 */
package com.v3d.equalcore.internal.provider.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryPowerMode;
import com.v3d.equalcore.external.manager.result.enums.EQBatteryStatus;
import com.v3d.equalcore.internal.configuration.model.settings.BeaconFlag;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQBatteryKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.events.EQBatteryLevelChanged;
import com.v3d.equalcore.internal.provider.events.EQBatteryStateChanged;
import com.v3d.equalcore.internal.provider.ProviderService.ProviderEventListener;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Provider for battery information.
 * It fires events when battery level change and when current status change.
 */
public class BatteryProvider extends BaseKpiProvider<BeaconFlag> {

    // On Huawei devices, registerReceiver(null,...) may throw an IllegalArgumentException:
    // need to have special treatment in that specific case
    public static final boolean IS_HUAWEI = Build.MANUFACTURER.startsWith("HUAWEI");

    // Internal receiver
    public BroadcastReceiver batteryReceiver;

    // Current Battery Level
    public int batteryLevel = -1;

    // Current Battery Status
    public EQBatteryStatus batteryStatus = EQBatteryStatus.UNKNOWN;

    //Current Power Media
    public EQBatteryPowerMode powerMode = EQBatteryPowerMode.UNKNOWN;

    /**
     * Receives one internal broadcast for each detectChanges call that found a change, carrying
     * the stored level and status.
     */
    public final LocalBroadcastManager localBroadcaster;

    /**
     * Constructor
     */
    public BatteryProvider(Context context,
                           BeaconFlag flag,
                           EngineController engineController,
                           PermissionContext permissionContext,
                           ProviderEventListener providerEventListener,
                           LocalBroadcastManager localBroadcaster,
                           ProviderService providerService,
                           Looper looper) {
        super(context, flag, engineController, permissionContext, providerService, looper, providerEventListener, 1);

        this.localBroadcaster = localBroadcaster;
    }

    @Override
    public HashSet<EQKpiEvents> getSubscribedEvents() {
        // Lists exactly the three event types detectChanges can dispatch: level changes from its
        // own level check, and the state or power mode changes returned by checkStatusChanged.
        HashSet<EQKpiEvents> subscribedEvents = new HashSet<>(3);

        subscribedEvents.add(EQKpiEvents.BATTERY_LEVEL_CHANGED);
        subscribedEvents.add(EQKpiEvents.BATTERY_STATE_CHANGED);
        subscribedEvents.add(EQKpiEvents.BATTERY_POWER_MODE_CHANGE);

        return  subscribedEvents;
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {

        // processKpi accepts only this class and throws UnsupportedOperationException for any
        // other KPI part.
        ArrayList<Class<? extends EQKpiInterface>> returnedKpi = new ArrayList<>(1);
        returnedKpi.add(EQBatteryKpiPart.class);

        return returnedKpi;
    }

    @Override
    public boolean isEnabledByConfig() {
        return getConfig().isEnabled();
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
     * current sticky battery intent, or null if there is none. The exception-catching variant is
     * used only on HUAWEI devices; elsewhere an IllegalArgumentException propagates to the caller.
     */
    private Intent fetchBatteryIntent() {
        if (IS_HUAWEI) {
            return fetchBatteryIntentSafe();
        }
        return getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private Intent fetchBatteryIntentSafe() {
        Intent batteryIntent;
        try {
            batteryIntent = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (IllegalArgumentException ex) {
            EQLog.w("V3D-EQ-BATTERY", ex.getMessage());
            batteryIntent = null;
        }
        return batteryIntent;
    }

    @Override
    public void start() {

        // A second start is ignored, so the receiver is never registered twice; running is set
        // only after registration.
        if (running.get()) {
            EQLog.w("V3D-EQ-BATTERY", "Battery service is already running");
            return;
        }

        // The first reading is taken before the config check, so the stored fields are seeded and
        // events may be dispatched even when the provider is disabled. Example from the initial
        // state (-1, UNKNOWN, UNKNOWN) with a reading of level 80, DISCHARGING and no plug: the
        // level becomes 80, checkStatusChanged stores DISCHARGING, and both a level event and a
        // state event are sent.
        initProvider();

        if (isEnabledByConfig()) {
            EQLog.v("V3D-EQ-BATTERY", "Service started");

            //create standalone receiver
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // The received intent is not parsed; level, status and plug type are read from
                    // the sticky battery intent instead.
                    Intent batteryIntent = fetchBatteryIntent();

                    int newBatteryLevel = parseLevel(batteryIntent);
                    EQBatteryStatus newBatteryStatus = parseBatteryStatus(batteryIntent);
                    EQBatteryPowerMode newPowerMode = parsePowerMode(batteryIntent);

                    EQLog.i("V3D-EQ-BATTERY", "New battery information (" + newBatteryLevel + " + " + newBatteryStatus + ", " + newPowerMode + ")");
                    EQLog.d("V3D-EQ-BATTERY", "Old battery information (" + batteryLevel + " + " + batteryStatus + ", " + powerMode + ")");

                    detectChanges(newBatteryLevel,
                                   newBatteryStatus,
                                   newPowerMode,
                                   System.currentTimeMillis());

                }
            };

            // Register receiver and events
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            getContext().registerReceiver(batteryReceiver, filter);

            running.set(true);
        } else {
            // When disabled, running stays false and no receiver is created, so a later start goes
            // through the whole setup again.
            EQLog.i("V3D-EQ-BATTERY", "Service disabled");
        }
    }

    private void initProvider() {

        Intent batteryIntent = fetchBatteryIntent();

        int newBatteryLevel = parseLevel(batteryIntent);
        EQBatteryStatus newBatteryStatus = parseBatteryStatus(batteryIntent);
        EQBatteryPowerMode newPowerMode = parsePowerMode(batteryIntent);

        EQLog.d("V3D-EQ-BATTERY", "Init Provider with Battery Level : "+newBatteryLevel+
                " Status : "+newBatteryStatus+" PowerMode : "+newPowerMode);

        //Set to detectChanges immediately internal values to current parameters
        detectChanges(newBatteryLevel,
                        newBatteryStatus,
                        newPowerMode,
                        System.currentTimeMillis());
    }

    @Override
    public void stop() {

        // Unregister the receiver
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught and logged so that the reset below still runs.
            getContext().unregisterReceiver(batteryReceiver);
        }
        catch(IllegalArgumentException e) {
            EQLog.w("V3D-EQ-BATTERY", "Try to unregister an no registered broadcast receiver");
        }

        // Back to the initial sentinels, so the next start compares its first reading against -1
        // and UNKNOWN, as on first use.
        batteryLevel = -1;
        batteryStatus = EQBatteryStatus.UNKNOWN;
        powerMode = EQBatteryPowerMode.UNKNOWN;
        batteryReceiver = null;

        running.set(false);
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface kpiPart) {

        if(!(kpiPart instanceof EQBatteryKpiPart)){
            throw new UnsupportedOperationException();
        }

        // The same reading both fills the part and updates the stored state, so KPI requests also
        // drive change detection.
        return fillKpi2((EQBatteryKpiPart) kpiPart);
    }

    @Override
    public boolean isActiveFor(EQKpiInterface eqKpiInterface) {
        // This provider answers no activity queries: this method and isInactiveFor always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface eqKpiInterface) {
        throw new UnsupportedOperationException();
    }

    // Parse battery raw code to (EQBatteryStatus)
    public static EQBatteryStatus batteryStatusFromCode(int statusCode) {
        EQBatteryStatus status = EQBatteryStatus.UNKNOWN;
        // BATTERY_STATUS_NOT_CHARGING is reported as DISCHARGING; any other code, including
        // BATTERY_STATUS_UNKNOWN, leaves the result as UNKNOWN.
        switch (statusCode) {
            case BatteryManager.BATTERY_STATUS_FULL:
                status = EQBatteryStatus.FULL;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = EQBatteryStatus.CHARGING;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                status = EQBatteryStatus.DISCHARGING;
                break;
        }
        return status;
    }

    // Generic code to parse battery status
    private EQBatteryStatus parseBatteryStatus(Intent batteryIntent) {
        EQBatteryStatus batteryStatus = EQBatteryStatus.UNKNOWN;
        if (batteryIntent != null) {
            // A missing status extra defaults to BATTERY_STATUS_UNKNOWN and so maps to UNKNOWN; a
            // null intent also yields UNKNOWN.
            int statusCode = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            batteryStatus = batteryStatusFromCode(statusCode);
        }
        return batteryStatus;
    }

    // Generic code to parse power mode
    private EQBatteryPowerMode parsePowerModeCode(int statusCode) {
        EQBatteryPowerMode powerMode = EQBatteryPowerMode.UNKNOWN;

        // Only the AC and USB plug values are recognised; 0 for unplugged and any other plug type
        // map to UNKNOWN, which checkStatusChanged treats as no known power source.
        switch (statusCode) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                powerMode = EQBatteryPowerMode.AC;
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                powerMode = EQBatteryPowerMode.USB;
                break;
        }
        return powerMode;
    }

    // Generic code to parse power mode
    private EQBatteryPowerMode parsePowerMode(Intent batteryIntent) {
        EQBatteryPowerMode powerMode = EQBatteryPowerMode.UNKNOWN;

        if (batteryIntent != null) {
            int statusCode = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            powerMode = parsePowerModeCode(statusCode);
        }
        return powerMode;
    }

    // Generic code to parse battery level
    private int parseLevel(Intent batteryIntent) {
        // -1 marks a missing reading: detectChanges then skips the level update, and fillKpi2
        // leaves the part's level untouched. The raw EXTRA_LEVEL value is returned without
        // scaling.
        return (batteryIntent != null) ? batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
    }

    /**
     * Check status changed
     * @param status Battery status
     * @param powerMode Battery powermode
     * @return Changed status type
     * @post update batteryStatus and powerMode
     */
    private EQKpiEvents checkStatusChanged(EQBatteryStatus status, EQBatteryPowerMode powerMode) {
        EQLog.d("V3D-EQ-BATTERY", "checkBatteryStatusChanged(status: "+status+" + PowerMode: "+powerMode+")");

        // If the status is the same, we check the power media
        if( status == batteryStatus &&
            powerMode != this.powerMode &&
            powerMode != EQBatteryPowerMode.UNKNOWN){

            this.powerMode = powerMode;
            return EQKpiEvents.BATTERY_POWER_MODE_CHANGE;

        }
        else if (status != batteryStatus) {
            // From here on, the status differs from the stored one; each case decides what to
            // store and whether to report it.
            switch (status) {
                case DISCHARGING:
                    // On a charge -> discharge we must reset the powermode
                    EQLog.d("V3D-EQ-BATTERY", "checkBatteryStatusChanged(DISCHARGING)");
                    // Whatever plug value arrived, a discharge clears the stored power source.
                    this.powerMode = EQBatteryPowerMode.UNKNOWN;
                    batteryStatus = status;
                    return EQKpiEvents.BATTERY_STATE_CHANGED;
                case CHARGING:
                    // A charge with no known source yet is not committed: the break leads to null
                    // and leaves the fields unchanged. Example: stored DISCHARGING and a reading
                    // of CHARGING with UNKNOWN give no event; the next CHARGING reading with USB
                    // stores CHARGING and USB and reports a state change.
                    EQLog.d("V3D-EQ-BATTERY", "checkBatteryStatusChanged(CHARGING)");
                    // On a discharing -> charge, it can be possible that the powerMode is not defined just after
                    if(powerMode != EQBatteryPowerMode.UNKNOWN){
                        batteryStatus = status;
                        this.powerMode = powerMode;
                        return EQKpiEvents.BATTERY_STATE_CHANGED;
                    }
                    break;
                case FULL:
                    EQLog.d("V3D-EQ-BATTERY", "checkBatteryStatusChanged(FULL)");
                    // As with CHARGING, FULL is stored only together with a known power source.
                    if(powerMode != EQBatteryPowerMode.UNKNOWN) {
                        batteryStatus = status;
                        this.powerMode = powerMode;
                        return EQKpiEvents.BATTERY_STATE_CHANGED;
                    }
                    break;
                case UNKNOWN:
                    // Example: stored DISCHARGING plus a reading of UNKNOWN on AC gives CHARGING
                    // and AC. From stored CHARGING, the same reading skips that branch and sets
                    // both fields to UNKNOWN, which is still reported as a state change.
                    EQLog.d("V3D-EQ-BATTERY", "checkBatteryStatusChanged(UNKNOWN)");
                    // If the power mode is known, we mark charging too.
                    if(powerMode != EQBatteryPowerMode.UNKNOWN &&
                            batteryStatus != EQBatteryStatus.CHARGING){
                        this.batteryStatus = EQBatteryStatus.CHARGING;
                        this.powerMode = powerMode;
                        return EQKpiEvents.BATTERY_STATE_CHANGED;
                    }
                    this.batteryStatus = status;
                    this.powerMode = EQBatteryPowerMode.UNKNOWN;
                    return EQKpiEvents.BATTERY_STATE_CHANGED;
            }
        }

        // null means no status field changed and no status event is sent.
        return null;
    }

    /**
     * Detect changes
     * @param newBatteryLevel New battery level
     * @param newStatus New battery status
     * @param newPowerMode New power mode
     * @param now Timestamp
     * @post detect changes and notify subscribers
     */
    private void detectChanges(int newBatteryLevel, EQBatteryStatus newStatus, EQBatteryPowerMode newPowerMode, long now) {
        EQLog.d("V3D-EQ-BATTERY", "detectChanges(level: "+newBatteryLevel+" + status: "+newStatus + ", PowerMode: " + newPowerMode + ")");
        EQLog.d("V3D-EQ-BATTERY", "detectChanges(mLevel: "+batteryLevel+" + mStatus: "+batteryStatus + ", mPowerMode: " + powerMode + ")");

        boolean changeLevel = false;
        EQKpiEvents changeStatus = null;

        // Check battery level changed
        if (newBatteryLevel != -1 && batteryLevel != newBatteryLevel) {
            batteryLevel = newBatteryLevel;
            changeLevel = true;
        }

        // Taken together, with non-null stored fields, the branches below call checkStatusChanged
        // whenever the status differs from the stored one, or when it matches and the power source
        // differs; in any other case no status event is possible.
        if (batteryStatus != null && batteryStatus != newStatus &&
            (powerMode != null && powerMode != newPowerMode)){
            changeStatus = checkStatusChanged(newStatus, newPowerMode);
            EQLog.d("V3D-EQ-BATTERY", "detectChanges after checkBatteryStatusChanged(mLevel: "+batteryLevel+" + mStatus: "+batteryStatus + ", mPowerMode: " + powerMode + ")");

        }
        else{
            if(batteryStatus == null ||
               batteryStatus   == newStatus){
                if(powerMode != null &&
                    powerMode != newPowerMode){
                    changeStatus = checkStatusChanged(newStatus, newPowerMode);
                    EQLog.d("V3D-EQ-BATTERY", "detectChanges after checkBatteryStatusChanged(mLevel: "+batteryLevel+" + mStatus: "+batteryStatus + ", mPowerMode: " + powerMode + ")");
                }
            }
            else {
                changeStatus = checkStatusChanged(newStatus, newPowerMode);
                EQLog.d("V3D-EQ-BATTERY", "detectChanges after checkBatteryStatusChanged(mLevel: "+batteryLevel+" + mStatus: "+batteryStatus + ", mPowerMode: " + powerMode + ")");
            }
        }

        // Send notifications
        if (changeLevel) {
            // The level event is sent before any state event from the same reading.
            dispatchEvent(EQKpiEvents.BATTERY_LEVEL_CHANGED, new EQBatteryLevelChanged(batteryLevel), now);
        }
        if (changeStatus != null) {
            // The event carries the stored values after checkStatusChanged, which can differ from
            // the inputs; for example, an UNKNOWN status with a known plug may be reported as
            // CHARGING.
            dispatchEvent(changeStatus, new EQBatteryStateChanged(batteryStatus, powerMode), now);
        }
        if (changeLevel || changeStatus != null) {
            // Sends one broadcast per call that changed anything, carrying the stored level and
            // status but not the power source.
            localBroadcaster.sendBroadcast(new Intent("com.v3d.equalcore.BATTERY_CHANGE_LEVEL_INTERNAL_BROADCAST")
                    .putExtra("com.v3d.equalcore.EXTRA_lEVEL", batteryLevel)
                    .putExtra("com.v3d.equalcore.EXTRA_STATE", batteryStatus));
        }
    }

    /**
     * Only known values are written into the part, so a -1 or UNKNOWN reading keeps whatever the
     * part already held.
     */
    private EQBatteryKpiPart fillKpi2(EQBatteryKpiPart kpiPart) {

        // Each KPI request takes a fresh sticky read instead of using the stored fields.
        Intent i = fetchBatteryIntent();

        int newLevel = parseLevel(i);
        if (newLevel != -1) {
            kpiPart.setBatteryLevel(newLevel);
        }

        EQBatteryStatus newStatus = parseBatteryStatus(i);
        if (newStatus != EQBatteryStatus.UNKNOWN) {
            kpiPart.setBatteryLevelStatus(newStatus);
        }

        EQBatteryPowerMode newPowerMode = parsePowerMode(i);
        if (newPowerMode != EQBatteryPowerMode.UNKNOWN) {
            kpiPart.setBatteryPowerMode(newPowerMode);
        }

        EQLog.v("V3D-EQ-BATTERY", "fillKpi(level:" + newLevel + " , status:" + newStatus + " , power mode:" + newPowerMode + ")");

        detectChanges(newLevel, newStatus, newPowerMode, System.currentTimeMillis());

        return kpiPart;
    }
}
