/*
 * Carries one resolved engine state: an active flag, group and campaign IDs, a timestamp, server
 * URLs, probe options, named configurations and cluster status. EngineController compares
 * successive snapshots of this type to decide its broadcasts.
 */
package com.v3d.equalcore.internal.engine;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.ProbeResult;
import com.v3d.equalcore.internal.configuration.model.ServerUrls;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;

import java.net.URL;
import java.util.HashMap;

public class EngineSnapshot {

    /**
     * EngineController compares this between the old and new snapshots to decide whether to send
     * the license-status broadcast.
     */
    public final boolean active;

    public final int groupId;

    /**
     * Sent as the version extra of the configuration-updated broadcast.
     */
    public final long timestamp;

    public final int campaignId;

    public final ServerUrls settings;

    public final ProbeResult options;

    /**
     * Kept and returned by reference, so changes made by the caller who supplied the map show
     * through getConfigs and findConfig.
     */
    public final HashMap<String, Configuration> configs;

    public final ClusterStatus clusterStatus;

    public EngineSnapshot(boolean active, boolean idleDataCollect, long timestamp, int campaignId, int timeout,
                          ServerUrls settings, GpsConfig gpsSettings, ProbeResult options, HashMap<String, Configuration> configs, URL portalUrl, ClusterStatus clusterStatus, int groupId) {
        this.active = active;
        this.timestamp = timestamp;
        this.campaignId = campaignId;
        this.settings = settings;
        this.options = options;
        this.configs = configs;
        this.clusterStatus = clusterStatus;
        this.groupId = groupId;
    }

    /**
     * Gives null for an unknown name. A name mapped to null also gives null, so callers cannot
     * tell the two cases apart.
     */
    public Configuration findConfig(String name) {
        if (configs.containsKey(name)) {
            return configs.get(name);
        } else {
            return null;
        }
    }

    public int getGroupId() {
        return groupId;
    }

    public HashMap<String, Configuration> getConfigs() {
        return configs;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public ProbeResult getOptions() {
        return options;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ServerUrls getSettings() {
        return settings;
    }

    public boolean isActive() {
        return active;
    }

    public ClusterStatus getClusterStatus() {
        return clusterStatus;
    }
}
