/*
 * Static helpers that inspect device connectivity: the Wi-Fi MAC address, whether mobile data is
 * switched on, whether the SIM operator is in an allowed MCC/MNC list, Wi-Fi and general
 * connection state, and reading a stream into text. Each call queries system services anew, and
 * the methods share no state.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.diag.ota.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    /**
     * MCC/MNC codes that hasAllowedSimOperator compares exactly against the SIM operator string.
     */
    public static final String[] OPERATOR_CODES = { "20801","20802","20891" };

    public static String getWlanMacAddress() {
        // Returned unchanged when no interface named wlan0 exists, when it has no hardware
        // address, or when enumeration throws.
        String wlanMacAddress = "" ;
        try {

            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface networkInterface : interfaceList) {

                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {

                    byte[] wlanMacBytes = networkInterface.getHardwareAddress();
                    if( wlanMacBytes == null)
                        return wlanMacAddress;

                    StringBuilder buf = new StringBuilder();
                    for (byte aMacBytes : wlanMacBytes) {
                        // Each byte is masked to 0-255 and printed as two lowercase hex digits
                        // plus a colon, so {0x02, 0xAB} becomes "02:ab:" before the trailing colon
                        // is removed.
                        buf.append(String.format("%02x", aMacBytes & 0xFF)).append(":");
                    }

                    if (buf.length() > 0)
                        buf.deleteCharAt(buf.length() - 1);

                    return buf.toString();
                }
            }
        } catch (Exception ex) {
            // failed to get MacAddress
        }

        return wlanMacAddress;
    }

    public static boolean isMobileDataEnabled(Context context) {
        boolean isMobileData;

        // Si le mode avion est activé -> retour directement 'false'
        // On ne peut être par convention SÛR que le mobile data n'est pas
        // activé !
        if (DeviceUtils.isAirplaneModeOnSafe(context)) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays false unless the SIM is ready and a ConnectivityManager is available.
        isMobileData = false;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (cm != null) {
                try {
                    Class<?> conmanClazz;
                    Method getMobileDataEnabledMethod;

                    // The method is found by name through reflection on the manager's runtime
                    // class and made accessible before it is invoked.
                    conmanClazz = Class.forName(cm.getClass().getName());
                    getMobileDataEnabledMethod = conmanClazz
                            .getDeclaredMethod("getMobileDataEnabled");
                    getMobileDataEnabledMethod.setAccessible(true);

                    isMobileData = (Boolean) getMobileDataEnabledMethod
                            .invoke(cm);

                } catch (Exception e) {
                    // Any reflection failure falls back to whether the TYPE_MOBILE network is
                    // available.
                    NetworkInfo info = cm
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null)
                        isMobileData = info.isAvailable();
                }
            }
        }

        return isMobileData;
    }

    public static boolean hasAllowedSimOperator(Context context) {
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            // Puis on regarde si le MCC/MNC Mobile correspond aux MCC/MNC autorisés
            String simMCCMNC = telephonyManager.getSimOperator();

            // An empty operator string, or a SIM that is not ready, leaves the result false;
            // "20801" matches, while "208" does not.
            if (! TextUtils.isEmpty(simMCCMNC)) {
                for (String authorizedOperator : OPERATOR_CODES) {
                    if (authorizedOperator.equals(simMCCMNC)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // False when there is no manager or no Wi-Fi network info; the info is fetched a second
        // time to read its connected state.
        if (connManager != null && connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {

            return connManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).isConnected();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so true means some network is connected, whatever
        // its type.
        NetworkInfo info = connManager != null ? connManager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static String readStream(InputStream in) {
        BufferedReader reader = null;
        // Lines are decoded with the platform default charset and appended without separators, so
        // "a\nb" returns "ab"; an IOException ends reading and returns what was read so far.
        StringBuilder buffer = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line ;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

        } catch (IOException e) {
            Log.getStackTraceString(e);
        }

        return buffer.toString();
    }
}
