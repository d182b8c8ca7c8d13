/*
 * Immutable set of parameters for one configuration request. NetworkConfigLoader copies them into
 * the ConfigurationService request builder, and each field is set once by the constructor.
 */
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
     * NetworkConfigLoader's first constructor builds its ConfigurationService from this URL. Its
     * second constructor takes a ready service and does not read this field.
     */
    public final URL serverUrl;
    /**
     * Sent as the DQA installation directory parameter.
     */
    public final String profileName;
    /**
     * Sent as the DQA version parameter.
     */
    public final int versionCode;
    /**
     * May be null, in which case NetworkConfigLoader sends no position fields.
     */
    public final EQGpsKpiPart gpsPart;
    /**
     * A value of -1 disables the forced http fetch in NetworkConfigLoader, regardless of the
     * forceHttp flag.
     */
    public final long version;
    /**
     * Sent as the scenario id, while version is sent as the scenario version.
     */
    public final int campaignId;
    /**
     * Sent as the DQA log parameter.
     */
    public final int logLevel;
    /**
     * Sent as the active flag.
     */
    public final boolean enabled;
    public final ClusterStatus clusterStatus;
    public final int groupId;
    public final boolean forceHttp;

    /**
     * Argument order differs from field order: forceHttp comes right after enabled. These two
     * booleans are easy to swap by mistake.
     */
    public ConfigRequest(URL serverUrl, String profileName, int versionCode, EQGpsKpiPart gpsPart, long version, int campaignId, int logLevel, boolean enabled, boolean forceHttp, ClusterStatus clusterStatus, int groupId) {
        this.serverUrl = serverUrl;
        this.profileName = profileName;
        this.versionCode = versionCode;
        this.gpsPart = gpsPart;
        this.version = version;
        this.campaignId = campaignId;
        this.logLevel = logLevel;
        this.enabled = enabled;
        this.forceHttp = forceHttp;
        this.clusterStatus = clusterStatus;
        this.groupId = groupId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public ClusterStatus getClusterStatus() {
        return clusterStatus;
    }

    public long getVersion() {
        return version;
    }

    public String getProfileName() {
        return profileName;
    }

    public int getGroupId() {
        return groupId;
    }

    public EQGpsKpiPart getGpsPart() {
        return gpsPart;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public URL getServerUrl() {
        return serverUrl;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public boolean isForceHttp() {
        return forceHttp;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
