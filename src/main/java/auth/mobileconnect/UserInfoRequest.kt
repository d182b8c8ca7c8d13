/*
 * Builds a Volley POST request (method code 1) that sends authorization parameters as a
 * URL-encoded form to params.authUrl and passes the response body and headers to the listener as a
 * CharsetAwareResponse. getBody and getHeaders both call buildQueryString: the body uses the
 * unencoded, unsigned form, while the x-signature header signs a string made of a fixed path, the
 * encoded form and the same timestamp sent in x-timestamp. buildEnforcementParams supplies the
 * info field, and responses are not cached.
 */
package auth.mobileconnect

import android.util.Base64
import app.sso.util.SsoUtils
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.impl.UrlEncodedTreeMap
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/**
 * The parameters are kept for the life of the request and read again on every getBody and
 * getHeaders call.
 */
internal class UserInfoRequest(private val params: AuthorizationParams, private val listener: Response.Listener<CharsetAwareResponse>, errorListener: Response.ErrorListener) : Request<CharsetAwareResponse>(1, params.authUrl, errorListener) {
    init {
        setShouldCache(false)
    }

    override fun getBodyContentType(): String {
        return CONTENT_TYPE_VAL_WITHCHARSET
    }

    override fun getBody(): ByteArray {
        return buildQueryString(params, false, false).toByteArray()
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()

        headers["Content-Type"] = CONTENT_TYPE_VAL_WITHCHARSET
        headers["Accept"] = "application/xml"

        // The pattern gives date and time digits followed by an RFC 822 zone offset, which is
        // +0000 because the zone is set to GMT.
        val xt = SimpleDateFormat("yyyyMMdd'T'HHmmssZ")
        xt.timeZone = TimeZone.getTimeZone("GMT")
        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        // The timestamp is formatted once, so the x-timestamp header and the signed string below
        // carry the identical value.
        val dateString = xt.format(cal.time)

        headers["x-timestamp"] = dateString ?: ""

        headers["User-agent"] = params.userAgent

        // The signed string has the form "/WT/userinfo/sdk,<encoded
        // form>,x-timestamp=<timestamp>"; changing its layout or any form field changes the
        // signature.
        val stb = StringBuilder()
        stb.append("/").append("WT/userinfo/sdk").append(",")
                .append(buildQueryString(params, true, true))
                .append(",").append("x-timestamp").append("=")
                .append(dateString)

        val signature = AuthUtils.computeSignature(stb.toString(), params.authUrl)
        // A null signature is sent as an empty header value.
        headers["x-signature"] = signature ?: ""

        // The cookie goes out as the raw Cookie header, and only when it is non-null.
        params.cookie?.let {
            headers["Cookie"] = it
        }

        return headers
    }

    override fun deliverResponse(response: CharsetAwareResponse) {
        listener.onResponse(response)
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<CharsetAwareResponse> {
        return Response.success(CharsetAwareResponse(response.data, response.headers),
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response))
    }

    companion object {

        /**
         * Builds the form parameters of the request; the signed form is built with [withEncodingIfAny] set.
         */
        fun buildQueryString(pms: AuthorizationParams, withEncodingIfAny: Boolean, isSigned: Boolean): String {
            // This list only ever receives "forceupdate" and is handed to AuthUtils.buildQuery
            // along with the form.
            val knownStaticHeaders = ArrayList<String?>()

            val formParams = UrlEncodedTreeMap()

            val encodingParam = "UTF-8"

            val enf = buildEnforcementParams(encodingParam, pms.enforcementType)

            formParams.put("serv", pms.serviceId)

            // Extra parameters are appended comma-separated, so an enforcement list "X" with
            // extras a and b gives "X,a,b"; an element that is not a String makes the cast throw.
            var finalenf = enf
            pms.extraParameters?.let { p ->
                // Add extra attributes.
                if (p.isNotEmpty()) {
                    val enfAll = StringBuffer(enf)
                    p.forEach { param ->
                        enfAll.append(",").append(param as String)
                    }
                    finalenf = enfAll.toString()
                }
            }

            // The wt-cvt value put here is put again below whenever useMobileData is false.
            pms.tokenSdk?.let {
                formParams.put("tokenSDK", it)
                formParams.put("wt-cvt", "4")
            }

            formParams.put("info", finalenf)

            // Gives "utf-8", the lowercase form of the charset name used for the info field.
            val charset = encodingParam.toLowerCase()
            formParams.put("charset", charset)

            formParams.put("wt-mco", "MCO=" + pms.mobileCountryOperator)

            // msisdn takes precedence and is sent as wt-msisdn. Only when it is null is email
            // sent as wt-email. If both are null, neither wt-pwd nor wt-checkpwd is sent.
            if (pms.origin.usesCredentials()) {
                val msisdn = pms.msisdn
                if (msisdn != null) {
                    formParams.put("wt-msisdn", msisdn)
                    formParams.put("wt-pwd", pms.password)
                } else {
                    pms.email?.let {
                        formParams.put("wt-email", it)
                        formParams.put("wt-pwd", pms.password)
                    }
                }
                // wt-checkpwd is sent, with an empty value, only when one of the branches above
                // put a password.
                if (formParams.containsKey("wt-pwd")) {
                    formParams.put("wt-checkpwd", "")
                }
            }

            if (pms.origin.collectsIdentity()) {
                formParams.put("wt-idcoll", "yes")
            }

            // Requests that use mobile data skip this block, so wt-cvt is then present only when
            // tokenSdk was set.
            if (!pms.useMobileData) {
                // When newCookieValue is false the value is "1". When it is true: identity collection
                // gives "2", no credentials gives "1", and credentials without identity collection
                // give "4".
                val cvtValue = if (pms.newCookieValue) when {
                    pms.origin.collectsIdentity() ->
                        "2"
                    !pms.origin.usesCredentials() ->
                        "1"
                    else -> "4"
                } else {
                    "1"
                }
                formParams.put("wt-cvt", cvtValue)
            }

            // forceupdate is listed for buildQuery even when forceUpdate is false and the key is
            // not in the form.
            knownStaticHeaders.add("forceupdate")
            if (pms.forceUpdate) {
                // The key is sent with a null value and only when forceUpdate is set.
                formParams.put("forceupdate", null)
            }

            val s = AuthUtils.buildQuery(formParams, null, withEncodingIfAny, knownStaticHeaders)
            return s
        }

        private const val CONTENT_TYPE_VAL_WITHCHARSET = "application/x-www-form-urlencoded; charset=UTF-8"

        /**
         * Returns the level-specific list, a comma, then a fixed list, each decoded from Base64
         * with charsetName. For a null or unlisted level only the comma and the fixed list appear,
         * so the result starts with a comma. Any exception, such as a null or unknown charset
         * name, is caught and whatever was appended by then is returned, which can be an empty
         * string.
         */
        fun buildEnforcementParams(charsetName: String?, level: LowLevelEnforcementType?): String {
            val result = StringBuffer()
            try {
                val enc2 = Charset.forName(charsetName)
                val infoParameter: String
                if (level == LowLevelEnforcementType.none) {
                    val xt = "dG9rZW5TREssaGFzaFNESyxjb29zZXMsbXNpc2RuLHVsbw==".toByteArray(Charset.forName(charsetName))
                    infoParameter = String(Base64.decode(xt, Base64.DEFAULT), enc2)
                    result.append(infoParameter)
                } else if (level == LowLevelEnforcementType.enforcednocookie) {
                    val xt = "aGFzaFNESyxtc2lzZG4sdWxv".toByteArray(Charset.forName(charsetName))
                    infoParameter = String(Base64.decode(xt, Base64.DEFAULT), enc2)
                    result.append(infoParameter)
                } else if (level == LowLevelEnforcementType.enforcedwithcookie) {
                    val xt = "aGFzaFNESyxjb29zZXMsbXNpc2RuLHVsbw==".toByteArray(Charset.forName(charsetName))
                    infoParameter = String(Base64.decode(xt, Base64.DEFAULT), enc2)
                    result.append(infoParameter)
                }

                result.append(",")

                val xt2 = "dWlwLHVpdCxzYXUsbWNvLGxhbmcsbXNz".toByteArray(Charset.forName(charsetName))
                result.append(String(Base64.decode(xt2, Base64.DEFAULT), enc2))
            } catch (uee: Exception) {
            }

            return result.toString()
        }
    }
}
