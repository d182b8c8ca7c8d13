package com.v3d.equalcore.internal.engine;

import com.v3d.equalcore.internal.marker.Marker;

import java.io.IOException;

/**
 * Interface to call the fetching processing
 */
public interface ConfigurationFetcher {

    /**
     * Fetch configuration from a specific filter
     */
    void fetch(Marker filter) throws IOException;

}
