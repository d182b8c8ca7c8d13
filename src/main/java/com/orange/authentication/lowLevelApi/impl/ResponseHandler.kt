/*
 * Handles the raw authentication HTTP response. It checks the server clock against the device
 * clock, turns the XML ident elements into a JSON object and hands that object to IdentityParser.
 * On success the identity may be stored and a fingerprint saved before success is reported. Every
 * failure goes through errorCallback, which shuts the session down and then reports failure for
 * the same requestId. onResponse is the Volley entry point: it calls parseResponse only when the
 * clock check passes, and it turns any exception into an internal error.
 */
package com.orange.authentication.lowLevelApi.impl

import android.text.TextUtils
import app.sso.util.SsoUtils
import auth.mobileconnect.CharsetAwareResponse
import auth.mobileconnect.SharedInstanceHolder
import com.android.volley.Response
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

internal class ResponseHandler ( private val api: LowLevelAuthenticationUsingVolley,
                                 private val requestId: String,
                                 private val conf: LowLevelAuthenticationConfiguration,
                                 private val origin: AuthenticationOrigin,
                                 private val domain: String,
                                 private val persistent: Boolean,
                                 private val identityTag: String?,
                                 private var identity: LowLevelAuthenticationIdentityImpl,
                                 private var pendingToken: String?,
                                 private var enforcementType: LowLevelEnforcementType) : Response.Listener<CharsetAwareResponse> {

    /**
     * Also passed to IdentityParser, so parser failures shut the session down before the failure
     * is reported.
     */
    private val errorCallback: (e: LowLevelAuthenticationApiErrorData) -> Unit= { error->
        api.shutdownAndReleaseCurrentAuthenticationSession()
        api.notifyAuthenticationFailure(requestId,error)
    }


    /**
     * A null body clears pendingToken and fails with NOVALIDBACKENDRESPONSE.
     */
    fun parseResponse(bodyStr: String?) {
        if (null == bodyStr) {
            pendingToken = null
            val errorData = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
            errorData.set_message("wrong wt api response, empty response")
            errorCallback(errorData)
            return
        }
        // A non-empty identityTag becomes the user-given login before parsing.
        if (!TextUtils.isEmpty(identityTag)) {
            identity.userGivenLogin = identityTag
        }


        // Disables external general and parameter entities where the platform parser allows it.
        // Where it does not, parsing continues with the parser defaults.
        val factory = DocumentBuilderFactory.newInstance()
        try {
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false)
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        } catch (e: ParserConfigurationException) {
            // not every platform parser supports these features
        }
        val docBuilder = factory.newDocumentBuilder()
        val encoding = "utf-8"
        // The body string is encoded as UTF-8 bytes for the parser.
        val stream = ByteArrayInputStream(bodyStr.toByteArray(Charset.forName(encoding)))
        val xmlResponse = docBuilder.parse(org.xml.sax.InputSource(stream))
        val identElements = xmlResponse.documentElement.getElementsByTagName("ident")
        // Zero ident elements is an error, so the else branch handles one or more elements.
        if (identElements != null && identElements.length == 0) {
            val errorData = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
            errorData.set_message("wrong wt api response no item to parse")
            errorCallback(errorData)
        } else {
            // Built while holding the SharedInstanceHolder monitor. Each ident maps its name to
            // its value, and UNAVAILABLE becomes an empty string. A later duplicate name replaces
            // an earlier one, and an ident without a value attribute leaves its key absent,
            // because JSONObject.put with a null value removes the key.
            val jsonInF = synchronized(SharedInstanceHolder.INSTANCE) {
                JSONObject().apply {
                    for (i in 0 until identElements.length) {
                        val nodeItem = identElements.item(i)
                        var key: String? = null
                        var value: String? = null
                        if (nodeItem != null && nodeItem.attributes != null) {
                            val name = nodeItem.attributes.getNamedItem("name")
                            if(name != null) {
                                key = name.nodeValue
                            }
                            val valueNode = nodeItem.attributes.getNamedItem("value")
                            if (valueNode != null) {
                                value = valueNode.nodeValue
                            }
                            if ("UNAVAILABLE" == value) value = ""
                            put(key, value)
                        }
                    }
                }
            }

            // Null means the parser has already reported the error, so the let block runs only on
            // success.
            val identityGot = IdentityParser.parseIdentity(jsonInF, identity, origin, conf,domain, errorCallback,enforcementType,persistent)

            identityGot?.let {
                // Only persistent sessions without enforcement are marked storable and stored.
                if (persistent && enforcementType == LowLevelEnforcementType.none) {
                    it.storable = true
                    api.storeIdentity(it)
                }
                val token = pendingToken
                // The fingerprint is saved, keyed by identityTag, only when a pending token exists
                // and enforcement is none.
                if (token != null && enforcementType == LowLevelEnforcementType.none) {
                    api.saveFingerPrint(identityTag!!, token)
                }
                pendingToken = null
                api.notifyAuthenticationSuccess(requestId, it)
            }
        }
        // Runs after both the empty-result branch and the parse branch.
        pendingToken = null
    }

    override fun onResponse(response: CharsetAwareResponse?) {
        val currentResponse = (response as CharsetAwareResponse)
        var errorData: LowLevelAuthenticationApiErrorData? = null
        try {
            val headers = currentResponse.headers
            val dateHdr = headers?.get("date")
            if (dateHdr != null) {
                val serverTime = SsoUtils.parseDateAsEpoch(dateHdr)
                // A parsed time of 0 skips the clock check.
                if (serverTime != 0L) {
                    val timeIntervalWithServer = System.currentTimeMillis() - serverTime
                    // 86400000 ms is 24 hours, so a device clock more than a day ahead of or
                    // behind the server, such as 25 hours off, fails with
                    // MAXIMUMPHONETIMEOFFSETOUTDATED.
                    if (Math.abs(timeIntervalWithServer) > 86400000L) {
                        errorData = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED
                        errorData.set_message("date_issue")
                    }
                }
            }
            if (errorData != null) {
                errorCallback(errorData)
            } else {
                parseResponse(currentResponse.text)
            }
        } catch (e: Exception) {
            errorData = LowLevelAuthenticationApiErrorData.LLINTERNALERROR
            errorData.set_message(e.message)
            errorCallback(errorData)
        }
    }




}
