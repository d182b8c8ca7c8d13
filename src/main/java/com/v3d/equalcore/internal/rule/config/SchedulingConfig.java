/*
 * Scheduling rule settings: an enabled flag and a list of periods. The no-argument form is
 * disabled with a new empty list; the reference is final, but getPeriods returns the list itself,
 * so it can still be changed.
 */
package com.v3d.equalcore.internal.rule.config;

import java.util.ArrayList;

/**
 *
 * Contains all configuration settings relative to scheduling protection, from the server
 *
 */
public class SchedulingConfig implements RuleSettings {

    public final boolean enabled;
    public final ArrayList<SchedulePeriod> periods;

    public SchedulingConfig() {
        this(false, new ArrayList<>());
    }

    public SchedulingConfig(boolean enabled, ArrayList<SchedulePeriod> periods) {
        this.enabled = enabled;
        this.periods = periods;
    }

    public ArrayList<SchedulePeriod> getPeriods() {
        return periods;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
