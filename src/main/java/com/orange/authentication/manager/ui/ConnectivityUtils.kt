/*
 * Static helpers that turn device network state and login strings into analytics labels.
 * getConnectionType and isNetworkConnected both check Wi-Fi first, then mobile. Only
 * getConnectionType then falls back to the active network, labelling it "other". Failures map to
 * none or false rather than being thrown. getLoginType labels a login as empty, mail, msisdn or
 * autre.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventConnexionType
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen

class ConnectivityUtils {

    companion object {


        /**
         * Returns an EventConnexionType name in priority order. When Wi-Fi and mobile are both
         * connecting, the result is wifi.
         */
        fun getConnectionType(context: Context): String {
            var connectionType = EventConnexionType.none.name
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (info != null && info.isConnectedOrConnecting) {
                    connectionType = EventConnexionType.wifi.name
                } else {
                    val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if (mobileInfo != null && mobileInfo.isConnectedOrConnecting) {
                        connectionType = EventConnexionType.mobile.name
                    } else {
                        // Any other connected or connecting active network is labelled other. No
                        // network at all leaves the initial none.
                        val currentInfo = connectivityManager.activeNetworkInfo
                        if (currentInfo != null && currentInfo.isConnectedOrConnecting) {
                            connectionType = EventConnexionType.other.name
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a missing system service, reports none.
                connectionType = EventConnexionType.none.name
            }

            return connectionType
        }


        /**
         * True only when the airplane-mode setting is non-zero and Wi-Fi is disabled. Airplane
         * mode with Wi-Fi turned back on returns false, and a missing setting counts as 0.
         */
        fun isAirplaneModeWithWifiOff(
                context: Context): Boolean {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return (Settings.Global.getInt(context.contentResolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0
                    && !wifiManager.isWifiEnabled)
        }

        /**
         * Unlike getConnectionType, this never consults the active network, so a network that is
         * neither Wi-Fi nor mobile yields false.
         */
        fun isNetworkConnected(context: Context): Boolean {
            try {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (info != null && info.isConnectedOrConnecting) {
                    return true
                }
                val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                return if (mobileInfo != null && mobileInfo.isConnectedOrConnecting) {
                    true
                } else false
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * Checks in order: a null or empty login is vide, an email is mail, and a number valid for
         * the configured country header is msisdn. Anything else stays autre.
         */
        fun getLoginType(login: String?): String {
            var loginType = ClientAuthenticationApiAnalyticsEvent.EventLoginType.autre.name
            if (TextUtils.isEmpty(login)) {
                loginType = ClientAuthenticationApiAnalyticsEvent.EventLoginType.vide.name
            } else if (LowLevelUtils.isEmail(login)) {
                loginType = ClientAuthenticationApiAnalyticsEvent.EventLoginType.mail.name
            } else {
                // For non-email logins the two-screen configuration must already be set, or the
                // non-null assertion throws.
                val configurationDev = ClientAuthenticationApiImplTwoScreen.getConfiguration()
                val phone = LowLevelUtils.isMsisdn(login, configurationDev!!.getCountryHeader())
                if (phone) {
                    loginType = ClientAuthenticationApiAnalyticsEvent.EventLoginType.msisdn.name
                }
            }

            return loginType
        }


    }
}
