package app.imageloader.volley;

import com.android.volley.Request;

import e.b.b.Cache;
import e.b.b.NetworkResponse;
import e.b.b.Response;

import app.sso.util.s;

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
            Cache.Entry entry = s.L(response);
            return new Response<NetworkResponse>(response, entry);
        }
    }
