/*
 * Marker for collected gateway data, plus a base builder that also carries the API failures
 * recorded during collection.
 */
package com.v3d.android.library.gateway.model.abstracts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface GatewayData {

    public static abstract class Builder<T> {
        /**
         * Concurrent map so several callback threads can write it. GatewayDataFetcher replaces it
         * with a plain HashMap copy just before build().
         */
        public Map<GatewayAPI, Exception> mMapOfFailedAPIs = new ConcurrentHashMap<>();

        public abstract T build();
    }
}
