/*
 * Turns the backend's reply to an authentication request into either a success or an error
 * notification on the owning API object. Volley calls onResponse when a JSON body arrives and
 * onErrorResponse when the request fails. Both paths report problems through errorCallback, which
 * wraps them as mobile-connect errors tagged with requestId. A 204 reply on the error path
 * schedules another poll of the session instead of reporting an error. pendingToken holds the
 * token given at construction until a response has been handled.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.VolleyError
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import auth.mobileconnect.MobileConnectErrorData
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

/**
 * persistent and enforcementType together decide whether a parsed identity is stored and whether
 * the pending token is saved as a fingerprint.
 */
class AuthenticationResponseHandler(private val api:LowLevelAuthenticationUsingVolley,
                                    private val configuration: LowLevelAuthenticationConfiguration,
                                    private val identityFactory: AuthenticationOrigin,
                                    private val domain: String,
                                    private val persistent: Boolean,
                                    givenPendingToken: String?,
                                    private val givenLogin: String,
                                    private val requestId: String,
                                    private val enforcementType: LowLevelEnforcementType) : Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Every internal error is turned into a MobileConnectErrorData with code 0 and the error's
     * type, so callers receive local errors and backend errors through the same notification.
     */
    private val errorCallback : (LowLevelAuthenticationApiErrorData)->Unit  = { error ->
        api.notifyMobileConnectAuthenticationError(requestId, MobileConnectErrorData(0, error.type))
    }

    /**
     * A mutable copy of the constructor token that is cleared once a response has been handled
     * without an exception.
     */
    private var pendingToken: String? = givenPendingToken

    override fun onResponse(response: JSONObject?) {
        try {
            if (response != null) {
                // A fresh identity is named after the configured platform, and the typed login is
                // copied only when it is not empty.
                val identity = LowLevelAuthenticationIdentityImpl(configuration.lowLevelAuthenticationPlatform.name)
                if (givenLogin.isNotEmpty()) {
                    identity.userGivenLogin = givenLogin
                }
                val parser = IdentityParser
                // parseIdentity receives errorCallback so it can report problems itself. A null
                // result sends no success notification, and nothing further is reported here.
                val result = parser.parseIdentity(
                    response,
                    identity,
                    identityFactory,
                    configuration,
                    domain,
                    errorCallback,
                    enforcementType, persistent)
                if (result != null) {
                    // Storage and fingerprint saving happen only when enforcementType is none. For
                    // example, persistent=true with any other enforcement type still notifies
                    // success but stores nothing.
                    if (persistent && enforcementType==LowLevelEnforcementType.none) {
                        result.storable = persistent
                        api.storeIdentity(result)
                    }
                    // The fingerprint pairs the login the user typed with the token passed in at
                    // construction.
                    if (pendingToken != null && enforcementType==LowLevelEnforcementType.none) api.saveFingerPrint(givenLogin, pendingToken!!)
                    pendingToken = null
                    api.notifyAuthenticationSuccess(requestId, result)
                }
                pendingToken = null
            } else {
                pendingToken = null
                // A null body counts as an invalid backend response, and the token is dropped
                // first.
                errorCallback(LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE)
            }
        } catch (exception: Exception) {

            // Any exception thrown by parsing, storing or notifying is reported as
            // LLINTERNALERROR, carrying the exception's message.
            val errorData = LowLevelAuthenticationApiErrorData.LLINTERNALERROR
            errorData._message = exception.message
            errorCallback(errorData)
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        try {
            // The safe calls make a null error or a missing network response skip this branch and
            // the next one, so those cases end as NOVALIDBACKENDRESPONSE.
            if (error?.networkResponse?.statusCode == 204) {
                // No content yet: schedule another polling request
                api.mobileConnectSession?.apply {
                    // The next poll reuses the session's own period and a fixed polling id. When
                    // there is no session, nothing is scheduled or reported.
                    api.scheduleMobileConnectPoll(period, "mcPollingId", enforcementType)
                }
            }else if(error?.networkResponse?.data!=null){
                // The raw error body is decoded as UTF-8 and parsed for a backend code and
                // message.
                handleErrorBody(String(error.networkResponse.data, Charset.forName("UTF-8")))
            } else {
                errorCallback(LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE)
            }
        } catch (e: Exception) {
            // An exception in any branch above is reported as NETWORKERROR.
            errorCallback(LowLevelAuthenticationApiErrorData.NETWORKERROR)
        }
    }

    /**
     * Expects a JSON body with optional "message" and "code" fields, which default to "" and 0.
     * For example, {"code":401} is reported as MobileConnectErrorData(401, ""). A body that is not
     * JSON is reported as BADPARAMETERVALUEINRESPONSE.
     */
    fun handleErrorBody(data: String) {
        try {
            val response = JSONObject(data)
            val message = response.optString("message", "")
            val code = response.optInt("code", 0)

            api.notifyMobileConnectAuthenticationError(requestId, MobileConnectErrorData(code, message))
        } catch (e: JSONException) {
            errorCallback(LowLevelAuthenticationApiErrorData.BADPARAMETERVALUEINRESPONSE)
        } catch (e: UnsupportedEncodingException) {
            errorCallback(LowLevelAuthenticationApiErrorData.BADPARAMETERVALUEINRESPONSE)
        } catch (e: Exception) {
            // Any other failure, including one raised while notifying, becomes
            // NOVALIDBACKENDRESPONSE.
            errorCallback(LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE)
        }

    }

}
