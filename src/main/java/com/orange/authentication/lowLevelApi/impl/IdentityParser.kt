/*
 * Copies the name/value fields of a decoded authentication response into an identity, checks it,
 * and sets up the session cookie. The single parseIdentity method runs while holding this object's
 * monitor, so calls to it run one at a time. It changes the identity passed in and returns that
 * same instance. It returns null instead after calling errorCallback, either when the state hash
 * conflicts or when a mandatory field is missing. IdentityField supplies the JSON keys. The
 * enforcement type decides which checks run.
 */
package com.orange.authentication.lowLevelApi.impl

import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

 object IdentityParser {

     /**
      * Keys of the response fields. Most are looked up through lowercaseName, so UIT is read as
      * "uit", while tokenSDK and hashSDK are read with their mixed-case names through toString().
      */
     enum class IdentityField {
        UIT, UID, UIP, ULO, MSISDN, DSN, COOSES, UIDPM, UCS, USC, TAG, tokenSDK, hashSDK, MSS, SAU, LANG, MCO;

        val lowercaseName: String
            get() = name.lowercase()
    }

    /**
     * Fills identity in place from bodyDecoded. Absent optional fields become empty strings, but a
     * uit that is present and not an integer makes parseInt throw NumberFormatException out of
     * this method.
     */
    fun parseIdentity(bodyDecoded: JSONObject,
                              identity: LowLevelAuthenticationIdentityImpl,
                              origin: AuthenticationOrigin,
                              configuration: LowLevelAuthenticationConfiguration,
                              domain: String,
                              errorCallback: (error: LowLevelAuthenticationApiErrorData) -> Unit,
                              enforcementType: LowLevelEnforcementType,
                              persistent: Boolean): LowLevelAuthenticationIdentityImpl? {
        synchronized(this) {
            if (bodyDecoded.has(IdentityField.UIT.lowercaseName)) {
                val authenticationResult = bodyDecoded.getString(IdentityField.UIT.lowercaseName)
                identity.setIntType(Integer.parseInt(authenticationResult))
            }
            identity.setAuthenticationOrigin(origin.origin)
            val hierarchicalLevelStr = bodyDecoded.optString(IdentityField.UIP.lowercaseName, "")
            identity.hierarchicalLevel = HierarchicalLevel(hierarchicalLevelStr)

            val email = bodyDecoded.optString(IdentityField.ULO.lowercaseName, "")
            identity.email = email
            val msisdn = bodyDecoded.optString(IdentityField.MSISDN.lowercaseName, "")
            identity.msisdn = msisdn

            val cooses = bodyDecoded.optString(IdentityField.COOSES.lowercaseName, "")
            val clientId = bodyDecoded.optString(IdentityField.UIDPM.lowercaseName, "")
            identity.clientId = clientId
            if (bodyDecoded.has(IdentityField.UIDPM.lowercaseName)) {
                val personnageId = bodyDecoded.getString(IdentityField.UIDPM.lowercaseName)
                Integer.parseInt(personnageId)
            }

            val tag = bodyDecoded.optString(IdentityField.TAG.lowercaseName, "")

            identity.release()
            identity.requestUrl = bodyDecoded.optString(IdentityField.tokenSDK.toString(), "")

            val state = bodyDecoded.optString(IdentityField.hashSDK.toString(), "")
            // The state hash is checked under none and enforcedwithcookie, and ignored under
            // enforcednocookie. The first non-empty hash is adopted, and a later matching one is
            // accepted. A different one, such as stored "a" against received "b", fails with
            // CHECKEDIDENTITYDONOTMATCH.
            if (enforcementType != LowLevelEnforcementType.enforcednocookie) {
                if (!state.isEmpty()) {
                    if (identity.state == null || identity.state == state) {
                        identity.state = state
                    } else {
                        val errorData = LowLevelAuthenticationApiErrorData.CHECKEDIDENTITYDONOTMATCH
                        errorData.set_message("Wrong hash sdk")
                        errorCallback(errorData)
                        return null
                    }
                }
            }

            identity.setMss(bodyDecoded.optString(IdentityField.MSS.lowercaseName, ""))

            if (bodyDecoded.has(IdentityField.SAU.lowercaseName)) {
                identity.putRawWassupField(IdentityField.SAU.lowercaseName, bodyDecoded.getString(IdentityField.SAU.lowercaseName))
            }
            if (bodyDecoded.has(IdentityField.LANG.lowercaseName)) {
                identity.putRawWassupField(IdentityField.LANG.lowercaseName, bodyDecoded.getString(IdentityField.LANG.lowercaseName))
            }
            if (bodyDecoded.has(IdentityField.MCO.lowercaseName)) {
                identity.putRawWassupField(IdentityField.MCO.lowercaseName, bodyDecoded.getString(IdentityField.MCO.lowercaseName))
            }

            // Copies each configured extra field into the same raw map as sau, lang and mco,
            // skipping empty values and the literal UNAVAILABLE.
            configuration.extraAuthenticationParameters?.let {
                for (extraField in it) {
                    val value = bodyDecoded.optString(extraField, "")
                    if ("" != value && "UNAVAILABLE" != value) {
                        identity.putRawWassupField(extraField, value)

                    }
                }
            }

            // For collective implicit origins, a non-empty pulo raw value overrides the ulo email
            // read earlier. The extra-parameter loop above can supply that value.
            if (origin.isCollectiveImplicit) {
                val emailImplicit = identity.getRawWassupValue("pulo")
                if (emailImplicit != null && !emailImplicit.isEmpty()) {
                    identity.email = emailImplicit
                }
            }

            // Under none or enforcedwithcookie, a missing cooses is reported first. Otherwise an
            // identity type that is null or "all" reports uit, because the elvis operator turns
            // null into "all".
            if(enforcementType == LowLevelEnforcementType.none || enforcementType == LowLevelEnforcementType.enforcedwithcookie) {
                val errorParameter: String? =
                        if (TextUtils.isEmpty(cooses)) "cooses"
                        else if ("all" == (identity.identityType?.type ?: "all")) "uit"
                        else null
                if (errorParameter != null) {
                    val errorData = LowLevelAuthenticationApiErrorData.MISSINGPARAMETERINRESPONSE
                    errorData.set_message("Mandatory field missing : $errorParameter")
                    errorCallback(errorData)
                    return null
                }
            }

            // The cookie is set up whenever cooses is present, whatever the enforcement type.
            if (!TextUtils.isEmpty(cooses)) {
                var expiryDate: Date? = null
                // Persistent sessions get an expiry six months from now. Non-persistent ones leave
                // cookieExpiryDate null.
                if (persistent) {
                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, 6);
                    expiryDate = calendar.time
                }
                identity.cookieValue = cooses
                var dateStr: String? = null
                if (expiryDate != null) {
                    // Fourteen digits in GMT, so the value does not depend on the device time
                    // zone.
                    val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")
                    dateStr = simpleDateFormat.format(expiryDate)
                }
                identity.cookieExpiryDate = dateStr
                identity.cookieName = "wassup"
                identity.cookieSecure = true
                identity.cookiePath = "/"
                identity.cookieDomain = domain
            }

            return identity
        }
    }
}
