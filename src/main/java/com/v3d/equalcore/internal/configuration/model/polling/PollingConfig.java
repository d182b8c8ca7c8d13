package com.v3d.equalcore.internal.configuration.model.polling;

import com.v3d.equalcore.internal.configuration.model.rule.Configuration;

import java.util.ArrayList;

/**
 * POJO that holds polling configuration parameters.
 */
public class PollingConfig implements Configuration {

    public final boolean enabled;
    public final int monitoringMode;
    public final int intervalSeconds;
    public final int volumeThreshold;
    public final int usageThreshold;
    public final int throughputThreshold;
    public final boolean volumeEnabled;
    public final boolean usageEnabled;
    public final boolean throughputEnabled;
    public final ArrayList<String> applicationRegexes;
    public final int campaignId;

    /**
     * Default is disabled, with a one-hour interval (60*60 = 3600 seconds), monitoring mode 0,
     * zero thresholds, no application regexes and a campaign id of -1.
     */
    public PollingConfig() {
        this(false, 60*60, 0, 0, 0, 0, false, false, false, new ArrayList<String>(0), -1);
    }

    /**
     * The interval comes before the monitoring mode here, the reverse of the field order;
     * swapping them compiles silently.
     */
    public PollingConfig(boolean enabled, int intervalSeconds, int monitoringMode,
                         int volumeThreshold, int usageThreshold, int throughputThreshold,
                         boolean volumeEnabled, boolean usageEnabled, boolean throughputEnabled,
                         ArrayList<String> applicationRegexes, int campaignId) {

        this.enabled = enabled;
        this.intervalSeconds = intervalSeconds;
        this.monitoringMode = monitoringMode;
        this.volumeThreshold = volumeThreshold;
        this.usageThreshold = usageThreshold;
        this.throughputThreshold = throughputThreshold;
        this.volumeEnabled = volumeEnabled;
        this.usageEnabled = usageEnabled;
        this.throughputEnabled = throughputEnabled;
        this.applicationRegexes = applicationRegexes;
        this.campaignId = campaignId;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public int getCampaignId() {
        return campaignId;
    }

    /**
     * Get the interval between polls.
     *
     * @return interval in seconds.
     */
    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    /**
     * Get the monitoring mode.
     *
     * @return monitoring mode.
     */
    public int getMonitoringMode() {
        return monitoringMode;
    }

    /**
     * Get the application regexes.
     *
     * @return application regexes in an array list
     */
    public ArrayList<String> getApplicationRegexes() {
        return applicationRegexes;
    }

    /**
     * Get the throughput threshold.
     *
     * @return throughput threshold
     */
    public int getThroughputThreshold() {
        return throughputThreshold;
    }

    /**
     * Get the usage threshold.
     *
     * @return usage threshold.
     */
    public int getUsageThreshold() {
        return usageThreshold;
    }

    /**
     * Get the volume threshold.
     *
     * @return volume threshold.
     */
    public int getVolumeThreshold() {
        return volumeThreshold;
    }

    /**
     * Get the throughput service flag.
     *
     * @return true if throughput statistics are enabled.
     */
    public boolean isThroughputEnabled() { return throughputEnabled; }

    /**
     * Get the usage service flag.
     *
     * @return true if usage statistics are enabled.
     */
    public boolean isUsageEnabled() { return usageEnabled; }

    /**
     * Get the volume service flag.
     *
     * @return true if volume statistics are enabled.
     */
    public boolean isVolumeEnabled() { return volumeEnabled; }

    /**
     * config must not be null, because isEnabled() is called before the type check.
     */
    @Override
    public boolean matches(Configuration config) {
        boolean result = false;
        // Returns false early when the enabled flags differ or config is not a PollingConfig.
        if (config.isEnabled() != enabled || !(config instanceof PollingConfig)) {
            return result;
        }

        PollingConfig settings = (PollingConfig) config;
        // Regexes are compared with ArrayList.equals, so order matters and ["a","b"] does not
        // match ["b","a"]. The throughput threshold is not compared, so two configs that differ
        // only in it still match.
        result = settings.getApplicationRegexes().equals(applicationRegexes) &&
                settings.getMonitoringMode() == monitoringMode &&
                settings.getIntervalSeconds() == intervalSeconds &&
                settings.getVolumeThreshold() == volumeThreshold &&
                settings.getUsageThreshold() == usageThreshold &&
                settings.isVolumeEnabled() == volumeEnabled &&
                settings.isUsageEnabled() == usageEnabled &&
                settings.isThroughputEnabled() == throughputEnabled &&
                settings.getApplicationRegexes().equals(applicationRegexes) && settings.getCampaignId() == campaignId;

        return result;
    }

    /**
     * Passes 1 and 2 through unchanged and maps every other value, including negatives, to 0.
     */
    public static int toModeType(int modeType) {
        switch (modeType) {
            case 1: return 1;
            case 2: return 2;
            default: return 0;
        }
    }
}
