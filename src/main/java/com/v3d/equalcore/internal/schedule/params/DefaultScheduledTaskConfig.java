/*
 * Adds no fields or behaviour to ScheduledTaskConfig. Both constructors pass every argument
 * straight to the superclass, so it has the same sixteen values and defaults and differs only in
 * type. ExtendedScheduleMapper builds and reads this subtype.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.net.URL;
import java.util.List;

public class DefaultScheduledTaskConfig extends ScheduledTaskConfig {

    /**
     * Gets the superclass defaults: disabled, -1 numbers, an empty label and entries list, and a
     * null URL.
     */
    public DefaultScheduledTaskConfig() {
        super();
    }

    public DefaultScheduledTaskConfig(boolean enabled, int interval, String label, URL url, List<ReportBatch> entries, long durationMillis, int sampleSize, int period, boolean foreground, boolean background, boolean cellular, int batchSize, ClusterStatus clusterStatus, RoamingMode roamingMode, int timeout, ScheduleCriteria criteria) {
        super(enabled, interval, label, url, entries, durationMillis, sampleSize, period, foreground, background, cellular, batchSize, clusterStatus, roamingMode, timeout, criteria);
    }
}
