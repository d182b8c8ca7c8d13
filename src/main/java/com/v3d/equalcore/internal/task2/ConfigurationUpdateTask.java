/*
 * Bundles the parameters of a configuration update: enabled, forced, compressed and pending flags,
 * scheduling numbers, a name, a URL, a list of report batches, a timestamp, a cluster status and a
 * roaming mode. All fields are public final and set once, either from the fifteen-argument
 * constructor or from the defaults in the no-argument one. getKey returns a constant, so every
 * direct instance of this class shares one key. TransitionTask subclasses it and overrides only
 * the key.
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Task for Configuration update
 */
public class ConfigurationUpdateTask implements TaskEntity {

    public final boolean enabled;
    public final boolean forced;
    public final boolean compressed;
    public final boolean pending;

    public final int priority;
    public final int count;
    public final String name;
    public final int delay;
    public final int timeout;
    public final int limit;

    public final URL url;
    /**
     * The list reference is stored as passed, not copied, so the caller's later changes to it show
     * here; final guards only the reference.
     */
    public final List<ReportBatch> configs;
    public final long timestamp;
    public final ClusterStatus clusterStatus;
    public final RoamingMode roamingMode;

    /**
     * Public constructor
     */
    public ConfigurationUpdateTask(boolean enabled,
                                   int priority,
                                   String name,
                                   URL url,
                                   List<ReportBatch> configs,
                                   long timestamp,
                                   int count,
                                   int delay,
                                   boolean compressed,
                                   boolean forced,
                                   boolean pending,
                                   int limit,
                                   ClusterStatus clusterStatus,
                                   int timeout,
                                   RoamingMode roamingMode)
    {
        // Parameter order differs from field declaration order. Callers must follow the parameter
        // list, where compressed, forced and pending come after delay, and clusterStatus sits
        // between limit and timeout.
        this.enabled = enabled;
        this.priority = priority;
        this.name = name;
        this.url = url;
        this.configs = configs;
        this.timestamp = timestamp;
        this.count = count;
        this.delay = delay;
        this.compressed = compressed;
        this.forced = forced;
        this.pending = pending;
        this.limit = limit;
        this.clusterStatus = clusterStatus;
        this.timeout = timeout;
        this.roamingMode = roamingMode;
    }

    public ClusterStatus getClusterStatus() {
        return clusterStatus;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }

    public int getPriority() {
        return priority;
    }

    public int getDelay() {
        return delay;
    }

    public URL getUrl() {
        return url;
    }

    public RoamingMode getRoamingMode() {
        return roamingMode;
    }

    public int getCount() {
        return count;
    }

    public List<ReportBatch> getConfigs() {
        return configs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isCompressed() {
        return compressed;
    }

    /**
     * Defaults: disabled, an empty name, a null url, a fresh empty batch list, -1 for the
     * timestamp and every int setting, all flags false, cluster status MASTER and roaming OFF.
     * getUrl on a default instance returns null.
     */
    public ConfigurationUpdateTask() {
        this.enabled = false;
        this.priority = -1;
        this.name = "";
        this.url = null;
        this.configs = new ArrayList<>();
        this.timestamp = -1;
        this.count = -1;
        this.delay = -1;
        this.compressed = false;
        this.forced = false;
        this.pending = false;
        this.limit = -1;
        this.clusterStatus = ClusterStatus.MASTER;
        this.timeout = -1;
        this.roamingMode = RoamingMode.OFF;
    }

    public String getKey() {
        return "CONFIGURATION_UPDATE_TASK";
    }

}
