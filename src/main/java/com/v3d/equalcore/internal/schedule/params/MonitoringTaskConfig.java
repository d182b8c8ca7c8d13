/*
 * Holds the settings of a monitoring task as public fields with getters, and gives its
 * ScheduleCriteria to scheduling code through the ScheduleParams interface. The full constructor
 * stores each argument as given, with no checks. The no-argument constructor chains to it with
 * fixed defaults. Every field is final except retryCount, which is public, so callers can
 * overwrite it after construction.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;

import java.util.HashMap;

public class MonitoringTaskConfig implements ScheduleParams {

    public final HashMap<EQKpiEvents, KpiMapping> kpiConfigs;

    public final int priority;

    public int retryCount;

    public final boolean enabled;

    public final GpsConfig gpsConfig;

    public final int maxAttempts;

    public final TbmCollectMode collectMode;

    public final ScheduleCriteria criteria;

    public MonitoringTaskConfig(final boolean enabled, final int priority, final HashMap<EQKpiEvents, KpiMapping> kpiConfigs, final int retryCount, final GpsConfig gpsConfig, final int maxAttempts, final TbmCollectMode collectMode, final ScheduleCriteria criteria) {
        this.kpiConfigs = kpiConfigs;
        this.priority = priority;
        this.retryCount = retryCount;
        this.enabled = enabled;
        this.gpsConfig = gpsConfig;
        this.maxAttempts = maxAttempts;
        this.collectMode = collectMode;
        this.criteria = criteria;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduleCriteria getCriteria() {
        return criteria;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    /**
     * Returns the same map instance passed to the constructor; no copy is made here, so changes
     * made through it are seen by every holder of this config.
     */
    public HashMap<EQKpiEvents, KpiMapping> getKpiConfigs() {
        return kpiConfigs;
    }

    public GpsConfig getGpsConfig() {
        return gpsConfig;
    }

    public TbmCollectMode getCollectMode() {
        return collectMode;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public MonitoringTaskConfig() {
        // Defaults are disabled, priority 1, an empty KPI map, retryCount and maxAttempts of -1, a
        // new GpsConfig, RAW collect mode and a new ScheduleCriteria, so no field starts out null.
        this(false, 1, new HashMap<EQKpiEvents, KpiMapping>(), -1, new GpsConfig(), -1, TbmCollectMode.RAW, new ScheduleCriteria());
    }
}
