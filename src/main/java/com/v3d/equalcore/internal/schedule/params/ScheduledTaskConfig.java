/*
 * Carries the sixteen settings of a scheduled task as public final fields with matching getters,
 * and gives its ScheduleCriteria through the ScheduleParams interface. The full constructor stores
 * each argument by position, and both BaseScheduleMapper and ExtendedScheduleMapper call it
 * positionally. Reordering two parameters of the same type would therefore swap values in those
 * callers with no compile error. The no-argument constructor chains to it with placeholder values.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ScheduledTaskConfig implements ScheduleParams {

    public final boolean enabled;

    public final int interval;

    public final String label;

    public final URL url;

    public final List<ReportBatch> entries;

    public final long durationMillis;

    public final int sampleSize;

    public final int period;

    public final boolean foreground;

    public final boolean background;

    public final boolean cellular;

    public final int batchSize;

    public final ClusterStatus clusterStatus;

    public final RoamingMode roamingMode;

    public final int timeout;

    public final ScheduleCriteria criteria;

    /**
     * Performs no checks: a null url, entries or criteria is kept as it is. Entries is stored by
     * reference, so later edits to the passed list show through getEntries.
     */
    public ScheduledTaskConfig(boolean enabled, int interval, String label, URL url, List<ReportBatch> entries, long durationMillis, int sampleSize, int period, boolean foreground, boolean background, boolean cellular, int batchSize, ClusterStatus clusterStatus, RoamingMode roamingMode, int timeout, ScheduleCriteria criteria) {
        this.enabled = enabled;
        this.interval = interval;
        this.label = label;
        this.url = url;
        this.entries = entries;
        this.durationMillis = durationMillis;
        this.sampleSize = sampleSize;
        this.period = period;
        this.foreground = foreground;
        this.background = background;
        this.cellular = cellular;
        this.batchSize = batchSize;
        this.clusterStatus = clusterStatus;
        this.roamingMode = roamingMode;
        this.timeout = timeout;
        this.criteria = criteria;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleCriteria getCriteria() {
        // Returns the criteria the mapper built, such as a minimum latency of interval times 1000.
        return criteria;
    }

    public ClusterStatus getClusterStatus() {
        return clusterStatus;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getLabel() {
        return this.label;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getInterval() {
        return interval;
    }

    public int getPeriod() {
        return period;
    }

    public URL getUrl() {
        return url;
    }

    public RoamingMode getRoamingMode() {
        return roamingMode;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public List<ReportBatch> getEntries() {
        return this.entries;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public boolean isCellular() {
        return cellular;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isBackground() {
        return this.background;
    }

    public boolean isForeground() {
        return this.foreground;
    }

    public ScheduledTaskConfig() {
        // Defaults are disabled, -1 for every numeric setting, an empty label, a new empty entries
        // list, foreground, background and cellular all false, MASTER cluster status, roaming OFF
        // and a fresh ScheduleCriteria. The URL is null, so getUrl returns null on a default
        // config.
        this(false, -1, "", null, new ArrayList<ReportBatch>(), -1, -1, -1, false, false, false, -1, ClusterStatus.MASTER, RoamingMode.OFF, -1, new ScheduleCriteria());
    }
}
