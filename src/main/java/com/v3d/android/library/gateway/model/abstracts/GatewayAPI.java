/*
 * Describes one gateway HTTP request (endpoint, method, parameters and headers). The subclass's
 * getValue turns a successful response into a typed APIData value. GatewayClient reads these
 * public fields to build the actual request.
 */
package com.v3d.android.library.gateway.model.abstracts;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public abstract class GatewayAPI<T extends APIData> {

    public static final String TAG = "GatewayAPI";

    public enum Method {
        GET,
        POST_MULTIPART,
        POST_BODY,
        PUT,
        DELETE
    }

    public final String mEndpoint;
    public final Method mMethod;
    public final Map<String, String> mParameters;
    public final Map<String, String> mHeaders;

    public GatewayAPI(String endpoint, Method method) {
        // Starts with empty HashMaps, so callers or subclasses can add parameters and headers
        // after construction.
        this(endpoint, method, new HashMap<String, String>(), new HashMap<String, String>());
    }

    public GatewayAPI(String endpoint, Method method, Map<String, String> parameters, Map<String, String> headers) {
        mEndpoint = endpoint;
        mMethod = method;
        mParameters = parameters;
        mHeaders = headers;
    }

    /**
     * Returning true makes GatewayDataFetcher cancel all in-flight calls when this API fails. The
     * default is false.
     */
    public boolean isRequired() {
        return false;
    }

    public String getEndpoint() {
        return mEndpoint;
    }

    /**
     * GatewayClient calls this only for responses whose isSuccessful() is true, on OkHttp's
     * callback thread, and leaves the body open for it to read.
     */
    public abstract T getValue(Response response);

    @Override
    public String toString() {
        return "GatewayAPI{" +
                "mEndpoint='" + mEndpoint + '\'' +
                ", mMethod=" + mMethod +
                ", mParameters=" + mParameters +
                ", mHeaders=" + mHeaders +
                '}';
    }
}
