package app.imageloader.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;

import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;

/**
 * A request that posts a JSON array and delivers the raw {@link NetworkResponse}, with its cache headers parsed
 */
public class JsonArrayPostRequest extends JsonRequest<NetworkResponse> {

    public JsonArrayPostRequest(String url, JSONArray jsonRequest,
                                Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        // The array is turned into the body string here, so later changes to it are not sent; a
        // null array throws.
        super(Method.POST, url, jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response is delivered unchanged, together with the cache entry built from it.
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return Response.success(response, entry);
    }
}
