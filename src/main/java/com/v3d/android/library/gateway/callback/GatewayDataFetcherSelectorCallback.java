package com.v3d.android.library.gateway.callback;

import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

/**
 * Specify the API for interacting with the asynchronous selection of a valid gateway.
 */

public interface GatewayDataFetcherSelectorCallback {
    /**
     * Method executed when the selection is complete.
     *
     * @param fetcher A non-null subclass of the {@link GatewayDataFetcher} if success.
     */
    void onSelectionComplete(final GatewayDataFetcher fetcher);
}
