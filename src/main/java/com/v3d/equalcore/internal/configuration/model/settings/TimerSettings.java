package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;

import java.util.HashMap;

/**
 * Timer settings to hold data on how to schedule test sequence
 */
public class TimerSettings extends AbstractSettings {

    /**
     * Enabled state of the settings
     */
    public final boolean enabled;
    /**
     * Repetition state of the settings
     */
    public final boolean repeat;
    /**
     * Interval between test sequence
     */
    public final int interval;
    /**
     * Deadline specified for timer
     */
    public final Long deadline;
    /**
     * List of profiles to associate to the timer
     */
    public final HashMap<String, CellProfile> profiles;

    /**
     * GPS Configuration settings
     */
    public final GpsConfig gps;

    /**
     * Constructor
     */
    public TimerSettings() {
        // Default: disabled, no repeat, interval 0, no deadline, no profiles and a default GPS
        // config.
        this(false, false, 0, null, new HashMap<String, CellProfile>(0), new GpsConfig());
    }

    /**
     * Constructor
     *
     * @param enabled   Enabled state of the settings
     * @param repeat    Repetition state of the settings
     * @param interval  Interval between test sequence
     * @param deadline  Deadline for timer
     * @param profiles  Cell profile for this configuration
     * @param gpsConfig GPS Config for this configuration
     */
    public TimerSettings(boolean enabled, boolean repeat, int interval, Long deadline, HashMap<String, CellProfile> profiles, GpsConfig gpsConfig) {
        this.enabled = enabled;
        this.repeat = repeat;
        this.interval = interval;
        // deadline may be null, meaning no deadline; matchesSettings treats two nulls as equal.
        this.deadline = deadline;
        // profiles and gpsConfig are kept by reference and must not be null for matchesSettings.
        this.profiles = profiles;
        gps = gpsConfig;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return Interval between test sequence
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @return Deadline timer time
     */
    public Long getDeadline() {
        return deadline;
    }

    /**
     * @return Repetition state of the settings
     */
    public boolean isRepeat() {
        return repeat;
    }

    @Override
    public GpsConfig getGps() {
        return gps;
    }

    @Override
    public boolean matchesSettings(Settings2 settings) {
        // Check same class and enabled state
        boolean same = settings instanceof TimerSettings;
        // The profile check further down is one-way: profiles present only in the other settings
        // are ignored.
        if (same) {
            same = enabled == ((TimerSettings) settings).enabled
                    // Check same values
                    && repeat == ((TimerSettings) settings).repeat
                    && interval == ((TimerSettings) settings).interval
                    // Check GPS config is similar
                    && gps.isSameAs(settings.getGps());
            // Deadline and profiles are checked only once the scalar and GPS checks have passed.
            if (same) {
                // Check deadline: both unset, or both set and equal
                same = deadline == null && ((TimerSettings) settings).deadline == null
                        || (deadline != null && ((TimerSettings) settings).deadline != null)
                        && deadline.equals(((TimerSettings) settings).deadline);
                // Same deadline, check the profiles
                if (same)
                    same = matchesAll(profiles, ((TimerSettings) settings).profiles);
            }
        }
        return same;
    }
}
