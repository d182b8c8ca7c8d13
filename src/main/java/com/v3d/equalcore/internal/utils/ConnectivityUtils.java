package com.v3d.equalcore.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity helpers shared by the voice and connection providers.
 */
public final class ConnectivityUtils {

    private ConnectivityUtils() {
    }

    /**
     * @return true when the telephony call state is not IDLE (ringing or off-hook). Any failure
     * (no permission, no telephony service) reads as "not in call".
     */
    public static boolean isInCall(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * @return whether mobile data is switched on. Uses TelephonyManager.isDataEnabled (API 26+),
     * then the hidden ConnectivityManager.getMobileDataEnabled, then the "mobile_data" global
     * setting. Defaults to true when nothing can be read.
     */
    public static boolean isMobileDataEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && android.os.Build.VERSION.SDK_INT >= 26) {
                return tm.isDataEnabled();
            }
        } catch (RuntimeException ignored) {
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Method m = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                m.setAccessible(true);
                Object result = m.invoke(cm);
                if (result instanceof Boolean) {
                    return (Boolean) result;
                }
            }
        } catch (Exception ignored) {
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * @return the names of the tethered interfaces, from the sticky TETHER_STATE_CHANGED broadcast
     * (extra "tetherArray"), an empty list when none, or null when the platform has not sent it.
     */
    public static List<String> getTetheredInterfaces(Context context) {
        Intent sticky = context.registerReceiver(null, new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
        if (sticky == null) {
            return null;
        }
        ArrayList<String> active = sticky.getStringArrayListExtra("tetherArray");
        return active != null ? new ArrayList<>(active) : new ArrayList<>();
    }
}
