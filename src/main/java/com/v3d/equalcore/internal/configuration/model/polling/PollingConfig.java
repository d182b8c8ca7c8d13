package com.v3d.equalcore.internal.configuration.model.polling;

import com.v3d.equalcore.internal.configuration.model.rule.Configuration;

import java.util.ArrayList;

/**
 * POJO that holds polling configuration parameters.
 */
public class PollingConfig implements Configuration {

    public final boolean enabled;
    public final int timeoutSeconds;
    public final int intervalSeconds;
    public final int maxBatch;
    public final int sampleCount;
    public final int priority;
    public final boolean wifiOnly;
    public final boolean backgroundAllowed;
    public final boolean roamingAllowed;
    public final ArrayList<String> tags;
    public final int retryLimit;

    /**
     * Default is disabled, with a one-hour interval (60*60 = 3600 seconds), zero timeout, batch,
     * samples and priority, no tags and a retry limit of -1.
     */
    public PollingConfig() {
        this(false, 60*60, 0, 0, 0, 0, false, false, false, new ArrayList<String>(0), -1);
    }

    /**
     * The interval comes before the timeout here, the reverse of the field order; swapping them
     * compiles silently.
     */
    public PollingConfig(boolean enabled, int intervalSeconds, int timeoutSeconds, int maxBatch,
                         int sampleCount, int priority, boolean wifiOnly, boolean background,
                         boolean roamingAllowed, ArrayList<String> tags, int retryLimit) {

        this.enabled = enabled;
        this.intervalSeconds = intervalSeconds;
        this.timeoutSeconds = timeoutSeconds;
        this.maxBatch = maxBatch;
        this.sampleCount = sampleCount;
        this.priority = priority;
        this.wifiOnly = wifiOnly;
        // The argument named background is stored as backgroundAllowed.
        this.backgroundAllowed = background;
        this.roamingAllowed = roamingAllowed;
        this.tags = tags;
        this.retryLimit = retryLimit;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryLimit() {
        return retryLimit;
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
     * Get the polling timeout.
     *
     * @return timeout value.
     */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Get the poll tags.
     *
     * @return Tags in an array list
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Get the polling priority.
     *
     * @return priority value
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Get the sample count.
     *
     * @return sample count.
     */
    public int getSampleCount() {
        return sampleCount;
    }

    /**
     * Get the batch size.
     *
     * @return batch size.
     */
    public int getMaxBatch() {
        return maxBatch;
    }

    /**
     * Get the roaming polling flag.
     *
     * @return roaming status, true if allowed in roaming.
     */
    public boolean isRoamingAllowed() { return roamingAllowed; }

    /**
     * Get the background polling flag.
     *
     * @return background status, true if allowed in background.
     */
    public boolean isBackgroundAllowed() { return backgroundAllowed; }

    /**
     * Get the wifi only polling flag.
     *
     * @return Wifi only status.
     */
    public boolean isWifiOnly() { return wifiOnly; }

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
        // Tags are compared with ArrayList.equals, so order matters and ["a","b"] does not match
        // ["b","a"]. Priority is not compared, so two configs that differ only in priority still
        // match.
        result = settings.getTags().equals(tags) &&
                settings.getTimeoutSeconds() == timeoutSeconds &&
                settings.getIntervalSeconds() == intervalSeconds &&
                settings.getMaxBatch() == maxBatch &&
                settings.getSampleCount() == sampleCount &&
                settings.isWifiOnly() == wifiOnly &&
                settings.isBackgroundAllowed() == backgroundAllowed &&
                settings.isRoamingAllowed() == roamingAllowed &&
                settings.getTags().equals(tags) && settings.getRetryLimit() == retryLimit;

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
