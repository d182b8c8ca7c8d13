/*
 * Builds a signed GET request that asks the server whether mobile-connect sign-in is available for
 * a login, expecting a JSON array back. The URL and the signed string both come from the same
 * three query entries built by buildQueryMap. getHeaders recomputes the timestamp and signature on
 * every call.
 */
package auth.mobileconnect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.orange.authentication.lowLevelApi.impl.UrlEncodedTreeMap;

public final class AvailabilityRequest extends JsonArrayRequest {

    public final RequestParams params;

    public AvailabilityRequest(RequestParams _params, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET and the body is null, so all request data travels in the query
        // string. Caching is off so each check reaches the server.
        super(0, buildUrl(_params), null, listener, errorListener);
        this.params = _params;
        setShouldCache(false);
    }

    private static String buildUrl(RequestParams params) {
        String url = params.url;
        UrlEncodedTreeMap map = buildQueryMap(params);
        String build = AuthUtils.Companion.buildQuery(map, null, false, new ArrayList<>());
        return url + "?" + build;
    }

    private static UrlEncodedTreeMap buildQueryMap(RequestParams params) {
        UrlEncodedTreeMap map = new UrlEncodedTreeMap();
        map.put("authnMeanType", "MOBILE_CONNECT");
        map.put("login", params.login);
        map.put("loginType", params.loginType);
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String timestamp = dateFormat.format(calendar.getTime());
        Map map = headers;
        String str = timestamp;
        if (str == null) {
            str = "";
        }
        map.put("x-timestamp", str);
        headers.put("User-agent", this.params.userAgent);
        StringBuilder builder = new StringBuilder();
        builder.append("/").append("v2/signin/authnMeansAvailability").append(",");
        RequestParams pms = this.params;
        UrlEncodedTreeMap buildQueryMap = buildQueryMap(pms);
        // The signed string is '/v2/signin/authnMeansAvailability,' followed by the query, built
        // here with the third argument true where the URL uses false. After that come
        // ',x-timestamp=' and the same timestamp sent in the header, so the two must stay in step.
        // The path must also match the one RequestParams appends to the URL.
        StringBuilder httpPart = builder.append(AuthUtils.Companion.buildQuery(buildQueryMap, null, true, new ArrayList<>()));
        httpPart.append(",x-timestamp=").append(timestamp);
        String str2 = httpPart.toString();

        String signRequest = AuthUtils.Companion.computeSignature(str2, this.params.url);
        Map map2 = headers;
        String str3 = signRequest;
        if (str3 == null) {
            str3 = "";
        }
        map2.put("x-signature", str3);
        return headers;
    }
}
