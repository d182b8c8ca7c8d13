/*
 * Holds stateless helpers for signed authentication requests: building the user-agent string,
 * joining parameters into a query string, and computing an HMAC-SHA256 signature. AuthRequest uses
 * buildQuery to produce the string it signs, then computeSignature to produce the x-signature
 * header. computeSignature chooses its key from the target URL, so the same input string yields
 * different signatures on production and other platforms.
 */
package auth.mobileconnect

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApi
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.ArrayList
import java.util.Locale
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class AuthUtils {
    companion object {
        /**
         * Builds an underscore-separated string in this shape:
         * label_Android_versionName-versionCode_manufacturer_model_sdk_LL-10.0.3-1, with
         * _HL-10.0.3-1 optionally appended. Underscores inside each field become hyphens so that
         * underscores act only as separators. For example, an app label "My_App" is written as
         * "My-App".
         */
        fun buildUserAgent(context: Context): String {
            var appDetails = context.applicationInfo.loadLabel(context.packageManager).toString()
            appDetails = appDetails.replace("_".toRegex(), "-")
            var appVersion = "noversion"
            // If the package lookup fails, the version segment stays "noversion".
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                appVersion = pInfo.versionName + "-" + pInfo.versionCode
            } catch (exception: Exception) {
                // nothing to do
            }
            appVersion = appVersion.replace("_".toRegex(), "-")
            var deviceInfo = Build.MANUFACTURER
            deviceInfo = deviceInfo.replace("_".toRegex(), "-")
            var modelInfo = Build.MODEL
            modelInfo = modelInfo.replace("_".toRegex(), "-")
            var androidVersion = Build.VERSION.SDK_INT.toString()
            androidVersion = androidVersion.replace("_".toRegex(), "-")
            var lowLevelVersion = "10.0.3-1"
            lowLevelVersion = lowLevelVersion.replace("_".toRegex(), "-")
            var highLevelVersion = "10.0.3-1"
            highLevelVersion = highLevelVersion.replace("_".toRegex(), "-")
            var buffer = StringBuilder()
            buffer.append(appDetails)
            buffer.append("_")
            buffer.append("Android")
                .append("_")
                .append(appVersion)
                .append("_")
            buffer.append(deviceInfo)
                .append("_")
                .append(modelInfo)
                .append("_")
            buffer.append(androidVersion)
            buffer.append("_")
            buffer.append("LL-")
            buffer.append(lowLevelVersion)
            // The HL segment is appended only when the named high-level client class can be loaded
            // at runtime. A missing class is swallowed and the string simply ends after the LL
            // segment.
            try {
                Class.forName("com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen")
                buffer.append("_")
                buffer.append("HL-")
                buffer.append(highLevelVersion)
            } catch (e: Exception) {
                // Nothing to do
            }
            return buffer.toString()
        }

        /**
         * Returns "SDKAPI-" followed by the Base64 (no wrap) of HMAC-SHA256 over the UTF-8 bytes
         * of tocompute. It returns null if creating or running the Mac throws. The key depends on
         * whether url contains any of the six production platform URLs checked below.
         */
        fun computeSignature(tocompute: String, url: String): String? {
            var encodedSignature: String? = null
            val signatureKey: String
            val chkUrl = url.contains(LowLevelAuthenticationPlatform.getMcUrl(LowLevelAuthenticationPlatform.PROD_FR)) ||
                url.contains(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_COM)) ||
                url.contains(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FR)) ||
                url.contains(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_COM)) ||
                url.contains(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR)) ||
                url.contains(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING))
            signatureKey = if (chkUrl) {
                // Production platforms: the key is decoded with a digest of the API class name
                val decodeLength = XorStringDecoder.decodeTable.size - 1
                var hashChars: IntArray? = null
                try {
                    var hash: String?
                    try {
                        // SHA-512 gives 64 bytes, which Base64 turns into 88 characters.
                        // Base64.DEFAULT inserts its first line break after 76 characters, so the
                        // 44 characters read below are unaffected.
                        val digest = MessageDigest.getInstance("SHA-512")
                        val bytes = LowLevelAuthenticationApi::class.java.canonicalName.toByteArray(charset("UTF-8"))
                        digest.update(bytes, 0, bytes.size)
                        hash = String(Base64.encode(digest.digest(), Base64.DEFAULT), charset("UTF-8"))
                    } catch (e: Exception) {
                        e.message
                        hash = null
                    }
                    // Only the first 44 characters of the Base64 digest are taken, as character
                    // codes, and passed with decodeLength to XorStringDecoder.decodeChars.
                    hashChars = IntArray(44)
                    for (i in 0 until 44) {
                        hashChars[i] = hash!![i].code
                    }
                } catch (e: Exception) {
                    e.message
                }
                XorStringDecoder.decodeChars(decodeLength, hashChars)
            } else {
                "CWIrFzj1Cvnh8h2H4+0OSuor0ToTL7fpnuChICJdhDw="
            }
            // Both branches yield a Base64 string, and this step turns it into the raw HMAC key
            // bytes.
            val key = Base64.decode(signatureKey,
                                    Base64.DEFAULT)
            try {
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(SecretKeySpec(key,
                                       "HmacSHA256"))
                val bytes = tocompute.toByteArray(Charset.forName("UTF-8"))
                val encrypted = mac.doFinal(bytes)
                // NO_WRAP keeps the result on one line, because a header value cannot contain line
                // breaks.
                encodedSignature = "SDKAPI-" + Base64.encodeToString(encrypted,
                                                                     Base64.NO_WRAP)
            } catch (ex: Exception) {
                // nothing to do
            }
            return encodedSignature
        }

        /**
         * Joins entries with "&" in the map's iteration order, which is sorted by key for a
         * TreeMap. Values are appended as they are, with no encoding done here. Keys listed in
         * parametersWithNoValue, and keys with null or empty values, are written without "=". For
         * example, {a=1, b=""} gives "a=1&b". When signature is true, keys are lowercased with the
         * default locale.
         */
        fun buildQuery(params: TreeMap<String, String?>, sensitiveParam: String?, signature: Boolean,
                       parametersWithNoValue: ArrayList<String?>): String {
            val query = StringBuffer()
            var firstParameter = true
            for ((key, value1) in params) {
                var value = value1
                if (firstParameter) {
                    firstParameter = false
                } else {
                    query.append("&")
                }
                if (signature) {
                    query.append(key.lowercase(Locale.getDefault()))
                } else {
                    query.append(key)
                }
                if (parametersWithNoValue.contains(key) || TextUtils.isEmpty(value)) {
                    continue
                }
                query.append("=")
                // The value of the key named sensitiveParam is replaced by asterisks. AuthRequest
                // passes null, so nothing is masked there.
                if (key == sensitiveParam) {
                    value = "********"
                }
                query.append(value)
            }
            var requestParams = query.toString()
            // Only the unsigned form renames forceupdate to ForceUpdate, and it does so anywhere
            // in the string, values included. The signed form keeps the lowercase spelling.
            if (requestParams.contains("forceupdate") && !signature) {
                requestParams = requestParams.replace("forceupdate",
                                                      "ForceUpdate")
            }
            return requestParams
        }
    }
}
