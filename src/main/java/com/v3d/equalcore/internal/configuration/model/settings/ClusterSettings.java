package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.customer.ClusterIdProvider;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

/**
 * Cluster settings to hold data on how to enable/disable cluster service
 */
public class ClusterSettings implements Settings2 {

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;

    /**
     * Cluster timeout
     */
    public final long timeout;

    /**
     * Cluster ID (fixed)
     */
    public final String clusterId;

    /**
     * Cluster ID provider mode
     */
    public final ClusterIdProvider provider;

    /**
     * Cluster persistence state
     */
    public final boolean persistent;

    /**
     * Constructor
     */
    public ClusterSettings() {
        // Default: disabled, timeout -1, the placeholder id "undefined", provider DISABLED and
        // persistent on.
        this(false, -1L, "undefined", ClusterIdProvider.DISABLED, true);
    }

    /**
     * Constructor
     *
     * @param enabled    Enabled state
     * @param timeout    Cluster timeout
     * @param clusterId  Cluster ID (fixed)
     * @param provider   Cluster ID provider mode
     * @param persistent Cluster persistence state
     */
    public ClusterSettings(boolean enabled, long timeout, String clusterId, ClusterIdProvider provider, boolean persistent) {
        this.enabled = enabled;
        this.timeout = timeout;
        // clusterId and provider must not be null here, since matchesSettings calls equals on
        // them.
        this.clusterId = clusterId;
        this.provider = provider;
        this.persistent = persistent;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Cluster timeout
     */
    public long getTimeout() {
        return timeout;
    }

    /**
     * @return Cluster ID (fixed)
     */
    public String getClusterId() {
        return clusterId;
    }

    /**
     * @return Cluster ID provider mode
     */
    public ClusterIdProvider getProvider() {
        return provider;
    }

    @Override
    public GpsConfig getGps() {
        return new GpsConfig();
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        boolean same = settings instanceof ClusterSettings;
        // Check enabled state & type
        if (same) {
            // All five fields must agree. clusterId is compared with String.equals, so case
            // matters. A null or other-type argument yields false.
            same = (enabled == ((ClusterSettings) settings).enabled) && (timeout == ((ClusterSettings) settings).timeout)
                    && (persistent == ((ClusterSettings) settings).persistent)
                    && (clusterId.equals(((ClusterSettings) settings).clusterId))
                    && provider.equals(((ClusterSettings) settings).provider);
        }
        return same;
    }

}
