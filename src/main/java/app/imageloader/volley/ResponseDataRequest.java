package app.imageloader.volley;

import com.android.volley.Request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A request for retrieving a {@link NetworkResponse} body at a given URL as a response.
 */
public class ResponseDataRequest extends Request<NetworkResponse> {

    /** Listener that receives the delivered response. */
    public final Response.Listener<NetworkResponse> listener;

    /**
     * Creates a new GET request.
     * @param url URL to fetch the response at
     * @param listener Listener to receive the {@link NetworkResponse} response
     * @param errorListener Error listener
     */
    public ResponseDataRequest(String url, Response.Listener<NetworkResponse> listener,
                               Response.ErrorListener errorListener) {
        // GET request; the error listener goes to the base class and the success listener is kept
        // here.
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

        @Override
        public void deliverResponse(NetworkResponse response) {
            // Receives the same NetworkResponse that parseNetworkResponse returned, with its body
            // left as raw bytes.
            listener.onResponse(response);
        }

        @Override
        public Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // Nothing is decoded, so any status or body reaching here is passed on as a response.
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(response, entry);
        }
    }
