/*
 * Holds a server configuration, a provider filter and a marker in final fields, set once by the
 * constructor and read through plain getters; the constructor does no checks.
 */
package com.v3d.equalcore.internal.engine.result;

import com.v3d.equalcore.internal.marker.Marker;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.rule.filter.ProviderFilter;

public class ConfigurationResult {

    public final Marker listener;
    public final ProviderFilter store;
    public final ServerConfiguration configuration;
    
    public ConfigurationResult(ServerConfiguration configuration, ProviderFilter store, Marker listener) {
        this.configuration = configuration;
        this.store = store;
        this.listener = listener;
    }

    public Marker getListener() {
        return listener;
    }
    
    public ProviderFilter getStore() {
        return store;
    }
    
    public ServerConfiguration getConfiguration() {
        return configuration;
    }
}
