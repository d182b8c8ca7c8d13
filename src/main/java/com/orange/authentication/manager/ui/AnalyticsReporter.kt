/*
 * Records analytics for one finished login attempt into the shared NotifierPollTask instance, then
 * closes that request's trace. reportLoginEvent updates outcome counters and stores exception
 * text, connection type, hashed user agent and device id, proxy, hashed app signing certificates
 * and accessibility state. traceEndOfAuthenticationRequest is called last, so every field is set
 * before the trace ends. Identifiers pass through sha1ToDecimalString, so only their SHA-1 values
 * are stored.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.ui.flow.IdentityStorage
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest

class AnalyticsReporter {
    /**
     * EXCEPTION only clears the success flag. Unlike the other failures, it has no counter of its
     * own.
     */
    enum class LoginResult{BLACK_LISTED,TEMPORY_PASSWORD,DENY,SUCCESS,EXCEPTION}
    companion object {
        fun reportLoginEvent(loginStatus: LoginResult, exception: String?, context: Context, configuration: ClientAuthenticationApiConfigurationImpl) {
            val eventCollector = NotifierPollTask.getInstance()

            if (loginStatus == LoginResult.SUCCESS) {
                eventCollector.isEndingAsAuthenticationSuccess = true
                eventCollector.incrementNbCumulatedAuthenticationSuccess()
            } else {
                // Every outcome other than SUCCESS marks the attempt as not successful before its
                // specific counter is chosen.
                eventCollector.isEndingAsAuthenticationSuccess = false
                if (loginStatus == LoginResult.BLACK_LISTED) {
                    eventCollector.incrementNbCumulatedUserBlackListed()
                } else if (loginStatus == LoginResult.TEMPORY_PASSWORD) {
                    eventCollector.incrementNbCumulatedTemporaryPasswordChange()
                } else if (loginStatus == LoginResult.DENY) {
                    eventCollector.incrementNbCumulatedAuthenticationDeny()
                }
            }


            // The stack trace is recorded only when the caller passes exception text, whatever the
            // login status.
            if (exception != null) {
                eventCollector.setStackTraceOfException(exception, context)
            }

            eventCollector.setConnexionTypeFromName(ConnectivityUtils.getConnectionType(context))
            // The user agent hash and the device id are computed only while empty, so later calls
            // keep the values set by the first one.
            if (TextUtils.isEmpty(eventCollector.httpUserAgent)) {
                eventCollector.setHttpUserAgent(
                        sha1ToDecimalString(IdentityStorage.companion.getUserAgent(configuration, context)))

            }

            if (TextUtils.isEmpty(eventCollector.deviceId)) {
                val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName, 0)
                val lastUpdateTime = packageInfo.firstInstallTime
                // The device id hashes the user agent, app uid, build time and first install time
                // concatenated as one string.
                val userAgent = (IdentityStorage.companion.getUserAgent(configuration, context) + context.applicationInfo.uid +
                        Build.TIME + lastUpdateTime)
                eventCollector.setDeviceId(sha1ToDecimalString(userAgent))


            }
            // The request counter increases on every call, whatever the outcome.
            eventCollector.incrementNbCumulatedRequest()
            val vConnectivityManager = context.getSystemService("connectivity") as ConnectivityManager
            // The proxy is recorded only when the system reports one, so a proxy value from an
            // earlier call is left untouched otherwise.
            val vDefaultProxy = vConnectivityManager.defaultProxy
            if (vDefaultProxy != null) {
                eventCollector.setHttpProxy(vDefaultProxy.toString())
            }
            var signToSet: Array<Signature>? = null
            try {
                // From API 28 signingInfo is used: apkContentsSigners when there are several
                // signers, otherwise signingCertificateHistory. Older versions read the signatures
                // field.
                val info = context.packageManager.getPackageInfo(context.packageName,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else PackageManager.GET_SIGNATURES)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (info!!.signingInfo!!.hasMultipleSigners()) {
                        signToSet = info.signingInfo!!.apkContentsSigners
                    } else {
                        signToSet = info.signingInfo!!.signingCertificateHistory
                    }
                } else {
                    signToSet = info.signatures
                }
                val signValues = arrayListOf<String>()
                // Each certificate's character form is hashed separately, in array order, to build
                // the signing chain.
                for (sign in signToSet!!) {
                    val sha = sha1ToDecimalString(sign.toCharsString())
                    signValues.add(sha)

                }
                eventCollector.setHttpSigningChain(signValues.toTypedArray())
            } catch (e: Exception) {
                // Any failure while reading or hashing the signatures clears the signing chain.
                eventCollector.setHttpSigningChain(null)
            }

            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            eventCollector.setHasAccessibility(accessibilityManager.isEnabled)
            eventCollector.traceEndOfAuthenticationRequest()

        }

        /**
         * Hashes the UTF-8 bytes with SHA-1 and prints them as an unsigned base-10 integer. The
         * 20-byte digest gives up to 49 digits, with leading zeros dropped. A null input or any
         * failure returns "-1".
         */
        private fun sha1ToDecimalString(data: String?): String {
            try {
                val messageDigest = MessageDigest.getInstance("SHA-1")
                val defaultHash = messageDigest.digest(data!!.toByteArray(Charset.forName("UTF-8")))
                val bigInteger = BigInteger(1, defaultHash)
                return bigInteger.toString(10)
            } catch (e: Exception) {
                return "-1"
            }

        }
    }
}
