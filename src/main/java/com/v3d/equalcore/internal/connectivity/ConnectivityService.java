/*
 * Reads network state from the system ConnectivityManager: the active network's detailed state and
 * the Data Saver (restrict background) status. Whether ACCESS_NETWORK_STATE is held is checked
 * once in the constructor, cached, and refreshed only by alertPermissionsChange;
 * getActiveDetailedState and start both rely on that cached flag. start registers a receiver for
 * restrict-background changes only when the permission is held and the rule is enabled, and the
 * receiver only logs the new status. stop unregisters that receiver and clears the field, so start
 * and stop are meant to alternate.
 */
package com.v3d.equalcore.internal.connectivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ToggleRule;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class ConnectivityService extends AbstractManager<ToggleRule> {
    public final ConnectivityManager connectivityManager;
    public final PermissionContext permissionChecker;
    /**
     * Cached result of the permission check; it stays stale until alertPermissionsChange runs
     * again.
     */
    @SuppressLint("InlinedApi")
    public boolean networkPermissionGranted;

    public ConnectivityService(Context context, ToggleRule config, PermissionContext permissionChecker) {
        super(context, config);
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.permissionChecker = permissionChecker;
        networkPermissionGranted = permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Override
    public String getName() {
        return "NetworkConnectivity";
    }

    @Override
    public void alertPermissionsChange() {
        // Re-reading here lets later calls to start and getActiveDetailedState see a permission
        // granted or revoked at runtime.
        networkPermissionGranted = permissionChecker.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE);
    }



    /**
     * Returns null in three cases: the cached permission is missing, the device runs SDK 29 or
     * higher (no query is made there), or no network is active.
     */
    @SuppressLint("MissingPermission")
    public NetworkInfo.DetailedState getActiveDetailedState() {
        if (networkPermissionGranted && Build.VERSION.SDK_INT < 29) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.getDetailedState();
            }
        }
        return null;
    }

    /**
     * On Android N and above this returns one of the RESTRICT_BACKGROUND_STATUS_* constants; older
     * devices get -1, which restrictStatusName turns into "NONE".
     */
    public int getRestrictBackgroundStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return connectivityManager.getRestrictBackgroundStatus();
        }
        return -1;
    }

    @Override
    public void start() {
        // Without the permission nothing is registered; a later stop stays harmless because
        // unregisterDataSaverReceiver checks for null.
        if (networkPermissionGranted) {
            if (getConfig().isEnabled())
                registerDataSaverReceiver();
        } else {
            EQLog.w("V3D-EQ-CONNECTIVITY-SERVICE", "Missing permission : " + Manifest.permission.ACCESS_NETWORK_STATE + " to run");
        }
    }

    @Override
    public void stop(EQKpiEvents events) {
        unregisterDataSaverReceiver();
    }

    /**
     * Each call overwrites dataSaverReceiver, so only the most recently registered receiver can be
     * unregistered; call it once per stop.
     */
    private void registerDataSaverReceiver() {
        EQLog.v("V3D-EQ-CONNECTIVITY-SERVICE", "Register BroadcastReceiver on ACTION_RESTRICT_BACKGROUND_CHANGED");

        @SuppressLint("InlinedApi") BroadcastReceiver restrictedModeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The status is re-queried through getRestrictBackgroundStatus rather than read
                // from the intent.
                EQLog.v("V3D-EQ-CONNECTIVITY-SERVICE", "Data Saver state changed to : " + restrictStatusName(getRestrictBackgroundStatus()));
            }
        };

        // Stored before registration so that unregisterDataSaverReceiver can find it.
        dataSaverReceiver = restrictedModeReceiver;
        mContext.registerReceiver(restrictedModeReceiver, new IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
    }

    /**
     * Null whenever no receiver is registered.
     */
    public BroadcastReceiver dataSaverReceiver;

    private void unregisterDataSaverReceiver() {
        EQLog.v("V3D-EQ-CONNECTIVITY-SERVICE", "Unregister : BroadcastReceiver on ACTION_RESTRICT_BACKGROUND_CHANGED");
        // This null check makes stop a no-op before start or when called twice.
        if (dataSaverReceiver != null) {
            mContext.unregisterReceiver(dataSaverReceiver);
            // Clearing the field prevents a second unregisterReceiver call, which Android rejects
            // with IllegalArgumentException.
            dataSaverReceiver = null;
        }
    }

    /**
     * Any value that is not one of the three constants, including the -1 from older devices,
     * yields "NONE".
     */
    public static String restrictStatusName(int staus) {
        switch (staus) {
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                return "RESTRICT_BACKGROUND_STATUS_ENABLED";
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                return "RESTRICT_BACKGROUND_STATUS_DISABLED";
            case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                return "RESTRICT_BACKGROUND_STATUS_WHITELISTED";
            default:
                return "NONE";
        }
    }
}
