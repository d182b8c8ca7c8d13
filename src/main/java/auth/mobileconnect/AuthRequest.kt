/*
 * Sends the mobile-connect login parameters as a form-encoded POST to params.authUrl through
 * Volley and returns the server's JSON reply with some request context added. Volley calls
 * getHeaders, getBody and getBodyContentType while sending, and parseNetworkResponse when the
 * reply arrives. encodeParams builds the parameter string twice. The body uses the original key
 * case (signature=false). The signed string uses lowercase keys (signature=true) and becomes the
 * x-signature header. The timestamp is made once per getHeaders call, so the x-timestamp header
 * and the signed string always carry the same value.
 */
package auth.mobileconnect

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.impl.UrlEncodedTreeMap
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

class AuthRequest(private val params: MobileConnectRequestParams,
                  listener: Response.Listener<JSONObject>?,
                  errorListener: Response.ErrorListener?) : JsonObjectRequest(Request.Method.POST,
                                                                              params.authUrl,
                                                                              null,
                                                                              listener,
                                                                              errorListener) {
    init {
        // Turning off Volley's response cache means each authentication POST goes to the network
        // instead of being answered from a stored reply.
        setShouldCache(false)
    }

    override fun getHeaders(): MutableMap<String?, String?>? {
        val headers: MutableMap<String?, String?> = HashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
        headers["Accept"] = "application/json"
        // The pattern is a compact date, a literal 'T', a compact time and the zone offset. With
        // the formatter set to GMT, the offset always renders as +0000.
        val formatter = SimpleDateFormat("yyyyMMdd'T'HHmmssZ")
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val timestamp = formatter.format(calendar.time)
        headers["x-timestamp"] = timestamp ?: ""
        headers["User-agent"] = params.userAgent
        // The signed string is the path, a comma, the lowercase-keyed parameters, a comma, then
        // x-timestamp=<timestamp>. It reuses the timestamp string already placed in the header.
        val url = StringBuilder().append("/").append("v2/authenticate/mobileconnect")
            .append(",")
            .append(encodeParams(params, true))
            .append(",")
            .append("x-timestamp")
            .append("=")
            .append(timestamp)
            .toString()
        // computeSignature picks its key by matching params.authUrl against the production
        // platform URLs. If it returns null, the header is sent as an empty string.
        val signatureInfo = AuthUtils.computeSignature(url, params.authUrl) ?: ""
        headers["x-signature"] = signatureInfo
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONObject> {
        return try {
            // A null body becomes an empty string. JSONObject then throws JSONException for it,
            // and that surfaces as a ParseError.
            val result = response.data ?: ByteArray(0)
            val jsonString = String(result, Charset.forName("utf-8"))
            val json = JSONObject(jsonString)
            // The location header is looked up by the exact lowercase key and is empty if absent.
            // The login and long-cookie flag are copied into the result so the listener receives
            // them beside the server fields.
            val location = response.headers?.get("location") ?: ""
            json.put("location", location)
            json.put("givenLogin", params.login)
            json.put("long", params.useLongCookie)
            Response.success(json,
                             HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        }
    }

    override fun getBody(): ByteArray? {
        // The body uses the same encoded parameters as the signature, but with the keys' original
        // case. Kotlin's toByteArray encodes as UTF-8, which matches the declared content type.
        return encodeParams(params, false).toByteArray()
    }

    override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }

    companion object {
        /**
         * Collects the fields into a UrlEncodedTreeMap, which buildQuery accepts as a TreeMap, so
         * entries come out sorted by key. The signature flag only changes key case and the
         * forceupdate rewrite inside buildQuery.
         */
        fun encodeParams(params: MobileConnectRequestParams,
                         signature: Boolean): String {
            val args = UrlEncodedTreeMap()
            args["login"] = params.login
            args["loginType"] = params.loginType
            args["sessionType"] = params.cookieMode
            args["service"] = params.serviceId
            val requestedFields = StringBuilder()
            val extraParameters = params.extraParameters
            // info is requestedFields followed by each extra parameter, separated by commas. For
            // example, "a" with extras ["b","c"] gives "a,b,c". Each extra is cast to String and
            // would throw if it were not one.
            if (extraParameters != null && extraParameters.size > 0) {
                val iter = StringBuilder(params.requestedFields)
                for (field in extraParameters) {
                    iter.append(",").append(field as String)
                }
                requestedFields.append(iter.toString())
            } else {
                requestedFields.append(params.requestedFields)
            }
            args["info"] = requestedFields.toString()
            // openSession is added only for the enforcednocookie enforcement type. For every other
            // type the key is absent from both body and signature.
            if (params.enforcementType == LowLevelEnforcementType.enforcednocookie) {
                args["openSession"] = "true"
            }
            // The list is empty, so a parameter loses its "=" only when its value is null or
            // empty.
            val noValueParameters = ArrayList<String?>()
            return AuthUtils.buildQuery(args, null, signature, noValueParameters)
        }
    }
}
