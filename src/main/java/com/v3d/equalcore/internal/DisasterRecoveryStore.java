package com.v3d.equalcore.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last kernel status on disk, so that it outlives a killed process.
 */
public class DisasterRecoveryStore {

    private static DisasterRecoveryStore instance;
    private final SharedPreferences preferences;

    private DisasterRecoveryStore(Context context) {
        preferences = context.getSharedPreferences("com.v3d.eqcore.DISASTER_RECOVERY", Context.MODE_PRIVATE);
    }

    public static synchronized DisasterRecoveryStore getInstance(Context context) {
        if (instance == null) {
            instance = new DisasterRecoveryStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setKernelStatus(int status) {
        preferences.edit().putInt("kernel_status", status).apply();
    }
}
