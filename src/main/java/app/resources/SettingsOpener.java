/*
 * Maps a diagnosed problem type to an Android settings screen and opens it. Callers get the shared
 * instance through getInstance, which stores the latest Context, then call openSettingsForProblem
 * with a prefixed problem key. Each branch tries one or more settings actions in order and stops
 * at the first launch that succeeds. A successful launch is followed by showing the problem
 * through OverlayService with the same type and full type.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$MmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$RomProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;

import app.diag.overlay.OverlayService;
import app.sso.util.SsoUtils;
import app.util.StringUtils;

public class SettingsOpener {

    /**
     * Log tag built by appending the simple class name to the "DGM_SDK_" prefix.
     */
    public static final String TAG = StringUtils.appendSimpleName(SettingsOpener.class, StringUtils.newBuilder("DGM_SDK_"));


    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    public static SettingsOpener instance;


    /**
     * Context used for every launch. getInstance overwrites it on each call, so the most recent
     * caller's context wins.
     */
    public Context context;


    public SettingsOpener(Context context) {
        this.context = context;
    }


    /**
     * Returns the shared instance, creating it on first use and otherwise replacing its context
     * with the one given, so the next launch uses this caller's context.
     */
    public static SettingsOpener getInstance(Context context) {

        if (instance == null) {
            instance = new SettingsOpener(context);
        }
        else {
            instance.context = context;
        }
        return instance;
    }


    /**
     * Returns TRUE when a settings screen was opened, FALSE when every attempt for a recognised
     * type failed, and null when type matches no branch. type must be non-null, since equals is
     * called on it. Keys are a category prefix such as "TEL_", "INTERNET_", "MMS_" or "ROM_"
     * followed by the problem constant.
     */
    public Boolean openSettingsForProblem(String type, String fullType) {

        // Stays null for unrecognised types, which also skips the overlay below.
        Boolean ret = null;
        Context context = this.context;

        // Airplane mode falls back from its own screen to wireless settings, then to data roaming
        // settings.
        if (type.equals("TEL_" + DgmConstants$TelephonyProblem.AIRPLANE_MODE_ON)) {
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_WIRELESS_SETTINGS);
            }
            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
        }
        else if (type.equals("TEL_" + DgmConstants$TelephonyProblem.NO_NETWORK_EMERGENCY)) {
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
        }
        else if (StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.DATA_DISABLED, type)) {

            // Only devices reporting this brand and manufacturer at API level 29 or above try the
            // phone app's mobile network screen first. Other devices go straight to the fallbacks
            // with ret set to FALSE.
            boolean isHuaweiP30 = "HUAWEI".equals(android.os.Build.BRAND) && "HUAWEI".equals(android.os.Build.MANUFACTURER) && android.os.Build.VERSION.SDK_INT>=29;
            if (isHuaweiP30) {
                Intent intent = new Intent();
                intent.setClassName("com.android.phone", "com.android.phone.MobileNetworkSettings");
                try {
                    // Launched by explicit component name. If the activity is absent or the launch
                    // is refused, the exception is caught and the next fallback is tried.
                    context.startActivity(intent);
                    ret = Boolean.TRUE;
                } catch (Exception e) {
                    ret = Boolean.FALSE;
                }
            }
            else {
                ret = Boolean.FALSE;
            }

            if (!ret) {
                Intent intent = new Intent();
                // The second attempt uses the settings app's data usage summary. The generic
                // roaming and wireless actions follow if it fails.
                intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                try {
                    context.startActivity(intent);
                    ret = Boolean.TRUE;
                } catch (Exception e) {
                    ret = Boolean.FALSE;
                }
            }

            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            }

            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_WIRELESS_SETTINGS);
            }
        }
        else if (StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.DATA_ROAMING_DISABLED, type)) {
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_WIRELESS_SETTINGS);
            }
        }
        else if (StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.INTERNET_APN_KO, type) || StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.I13, type)) {
            // Both APN problem kinds share the APN screen, with data roaming settings as the
            // fallback.
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_APN_SETTINGS);
            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
        }
        else if (type.equals("MMS_" + DgmConstants$MmsProblem.MMS_APN_KO)) {
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_APN_SETTINGS);
            if (!ret) {
                ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DATA_ROAMING_SETTINGS);
            }
        }
        else if (type.equals("ROM_" + DgmConstants$RomProblem.NOT_LAST_ROM_MAYBE) || type.equals("ROM_" + DgmConstants$RomProblem.NOT_LAST_ROM)) {
            // Both ROM variants open the device info screen, with no fallback.
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_DEVICE_INFO_SETTINGS);
        }
        else if (StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.WIFI_AUTH, type)
                || StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.WIFI_SECURE_REDIRECT, type)
                || StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.WIFI_REDIRECT, type)
                || StringUtils.appendEquals(StringUtils.newBuilder("INTERNET_"), DgmConstants$InternetProblem.POOR_WIFI_CONNECTION, type)) {
            // All four Wi-Fi problem kinds open the Wi-Fi settings screen.
            ret = SsoUtils.startSettingsActivity(context, Settings.ACTION_WIFI_SETTINGS);
        }

        // Boolean.TRUE.equals tolerates a null ret, so the overlay appears only after a successful
        // launch.
        if (Boolean.TRUE.equals(ret)) {
            OverlayService.showProblem(context, type, fullType);
        }

        return ret;
    }
}
