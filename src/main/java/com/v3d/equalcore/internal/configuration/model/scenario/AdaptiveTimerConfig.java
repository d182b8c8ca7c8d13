package com.v3d.equalcore.internal.configuration.model.scenario;

import java.io.Serializable;

/**
 * Adaptive pause between scenario iterations (timers in seconds, distance in metres): the pause is
 * the GPS distance divided by the rate, kept between the min and max timers.
 */
public class AdaptiveTimerConfig implements Serializable {

    private final boolean enabled;
    private final int minTimer;
    private final int maxTimer;
    private final int gpsDistance;
    private final int maxIteration;
    private final int defaultTimer;

    public AdaptiveTimerConfig() {
        this(false, 0, 0, 0, 0, 0);
    }

    public AdaptiveTimerConfig(boolean enabled, int minTimer, int maxTimer, int gpsDistance, int maxIteration, int defaultTimer) {
        this.enabled = enabled;
        this.minTimer = minTimer;
        this.maxTimer = maxTimer;
        this.gpsDistance = gpsDistance;
        this.maxIteration = maxIteration;
        this.defaultTimer = defaultTimer;
    }

    public boolean isEnabled() { return enabled; }

    public int getMinTimer() { return minTimer; }

    public int getMaxTimer() { return maxTimer; }

    public int getGpsDistance() { return gpsDistance; }

    public int getMaxIteration() { return maxIteration; }

    public int getDefaultTimer() { return defaultTimer; }
}
