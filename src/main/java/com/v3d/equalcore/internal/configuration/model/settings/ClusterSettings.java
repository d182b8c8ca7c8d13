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
     * Server configuration version
     */
    public final long configVersion;

    /**
     * DQA type
     */
    public final String dqaType;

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
        // Default: disabled, version -1, the placeholder DQA type "undefined", provider DISABLED
        // and persistent on.
        this(false, -1L, "undefined", ClusterIdProvider.DISABLED, true);
    }

    /**
     * Constructor
     *
     * @param enabled    Enabled state
     * @param configVersion Server configuration version
     * @param dqaType    DQA type
     * @param provider   Cluster ID provider mode
     * @param persistent Cluster persistence state
     */
    public ClusterSettings(boolean enabled, long configVersion, String dqaType, ClusterIdProvider provider, boolean persistent) {
        this.enabled = enabled;
        this.configVersion = configVersion;
        // dqaType and provider must not be null here, since matchesSettings calls equals on
        // them.
        this.dqaType = dqaType;
        this.provider = provider;
        this.persistent = persistent;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Server configuration version
     */
    public long getConfigVersion() {
        return configVersion;
    }

    /**
     * @return DQA type
     */
    public String getDqaType() {
        return dqaType;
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
            // All five fields must agree. dqaType is compared with String.equals, so case
            // matters. A null or other-type argument yields false.
            same = (enabled == ((ClusterSettings) settings).enabled) && (configVersion == ((ClusterSettings) settings).configVersion)
                    && (persistent == ((ClusterSettings) settings).persistent)
                    && (dqaType.equals(((ClusterSettings) settings).dqaType))
                    && provider.equals(((ClusterSettings) settings).provider);
        }
        return same;
    }

}
