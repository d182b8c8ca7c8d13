/*
 * A signed GET request whose JSON object reply also carries the response's location header. The
 * URL and signed path come from a RequestConfig. getHeaders adds a fresh timestamp and signature
 * on each call. parseNetworkResponse copies the location header into the parsed object under
 * 'location' before handing it on. The delivery and error-parsing overrides only defer to Volley.
 */
package auth.mobileconnect;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.sso.util.SsoUtils;

public final class SignedJsonRequest extends JsonObjectRequest {

    public final RequestConfig config;

    public SignedJsonRequest(RequestConfig _config, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET with no body. Caching is off, so a reply and its location
        // header are never served from Volley's cache.
        super(0, _config.url, null, listener, errorListener);
        this.config = _config;
        setShouldCache(false);
    }

    /** Volley's own delivery: the listener is read under the request's lock and called outside it. */
    @Override
    public void deliverError(VolleyError volleyError) {
        super.deliverError(volleyError);
    }

    @Override
    public void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("Accept", "application/json");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssZ");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The timestamp is yyyyMMdd'T'HHmmss in GMT followed by the zone offset, which here is
        // always +0000.
        String timestamp = dateFormat.format(calendar.getTime());
        Map map = headers;
        String str = timestamp;
        if (str == null) {
            str = "";
        }
        map.put("x-timestamp", str);
        headers.put("User-agent", this.config.userAgent);
        StringBuilder path = new StringBuilder();
        path.append("/").append(this.config.path);
        path.append(",x-timestamp=");
        path.append(timestamp);
        // The signed string is '/', the config path, ',x-timestamp=' and the same timestamp sent
        // in the header. With path 'p' it reads '/p,x-timestamp=' followed by the timestamp.
        String signature = AuthUtils.Companion.computeSignature(path.toString(), this.config.url);
        Map map2 = headers;
        String str2 = signature;
        if (str2 == null) {
            str2 = "";
        }
        map2.put("x-signature", str2);
        return headers;
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> success;
        try {
            byte[] bArr = response.data;
            // A null body becomes an empty string, which is not valid JSON and so ends as a
            // ParseError.
            byte[] data = (bArr == null ? new byte[0] : bArr);
            Charset forName = Charset.forName("utf-8");
            JSONObject jsonObj = new JSONObject(new String(data, forName));
            Map<String, String> map = response.headers;
            String location;
            // A missing header map or location header puts an empty string under 'location', so
            // readers always find the key.
            if (map == null || (location = map.get("location")) == null) {
                location = "";
            }
            jsonObj.put("location", location);
            Cache.Entry cacheEntry = SsoUtils.parseCacheHeaders(response);
            success = Response.success(jsonObj, cacheEntry);
            return success;
        } catch (JSONException e2) {
            ParseError volleyError2 = new ParseError(response);
            success = Response.error(volleyError2);
        } catch (Exception exception) {
            ParseError volleyError3 = new ParseError(response);
            success = Response.error(volleyError3);
        }
        return success;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        VolleyError parseNetworkError = super.parseNetworkError(volleyError);


        return parseNetworkError;
    }
}
