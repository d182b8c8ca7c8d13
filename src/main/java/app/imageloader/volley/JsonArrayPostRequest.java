package app.imageloader.volley;

import e.b.b.Cache;
import e.b.b.NetworkResponse;
import e.b.b.Response;
import e.b.b.m.JsonRequest;

import app.sso.util.s;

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
        Cache.Entry entry = s.L(response);
        return new Response<NetworkResponse>(response, entry);
    }
}
