package com.v3d.equalcore.internal.configuration.server;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;

import java.net.URL;

/**
 * Config request parameters
 *
 */
public class ConfigRequest {

    /**
     * Immutable parameters for one configuration fetch.
     */
    public final URL serverUrl;
    public final String profileName;
    public final int retryCount;
    public final EQGpsKpiPart gpsPart;
    /**
     * A value of -1 disables the cached fetch in NetworkConfigLoader, regardless of the cached
     * flag.
     */
    public final long timestamp;
    public final int timeoutMs;
    public final int pageSize;
    public final boolean enabled;
    public final ClusterStatus clusterStatus;
    public final int priority;
    public final boolean cached;

    /**
     * Argument order differs from field order: cached comes right after enabled. These two
     * booleans are easy to swap by mistake.
     */
    public ConfigRequest(URL serverUrl, String profileName, int retryCount, EQGpsKpiPart gpsPart, long timestamp, int timeoutMs, int pageSize, boolean enabled, boolean cached, ClusterStatus clusterStatus, int priority) {
        this.serverUrl = serverUrl;
        this.profileName = profileName;
        this.retryCount = retryCount;
        this.gpsPart = gpsPart;
        this.timestamp = timestamp;
        this.timeoutMs = timeoutMs;
        this.pageSize = pageSize;
        this.enabled = enabled;
        this.cached = cached;
        this.clusterStatus = clusterStatus;
        this.priority = priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ClusterStatus getClusterStatus() {
        return clusterStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getPriority() {
        return priority;
    }

    public EQGpsKpiPart getGpsPart() {
        return gpsPart;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The convenience constructor of NetworkConfigLoader uses this as the ConfigurationService
     * base URL.
     */
    public URL getServerUrl() {
        return serverUrl;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
