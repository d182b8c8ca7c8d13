/*
 * Holds the settings of one task named with the TIME_BASED_MONITORING_DAT_TASK prefix: enabled
 * flag, index, threshold, interval, collect mode, GPS settings and a map from KPI event to
 * mapping. The constructor sets all of them, and only interval can be reassigned afterwards.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.task2.TaskEntity;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;

import java.util.HashMap;

public class TbmDatTaskConfig implements TaskEntity {

    public final boolean enabled;

    public final int threshold;

    public final GpsConfig gpsConfig;

    public final HashMap<EQKpiEvents, KpiMapping> eventConfigs;

    /**
     * Unlike every other field, interval is not final, so code may assign it after construction.
     * getInterval returns the current value.
     */
    public int interval;

    public final TbmCollectMode collectMode;

    public final int taskIndex;

    /**
     * The order of the int parameters is taskIndex, then threshold, then interval. Swapping two of
     * them still compiles, so check call sites against this order. The map is kept by reference.
     */
    public TbmDatTaskConfig(boolean enabled, int taskIndex, GpsConfig gpsConfig, int threshold, int interval, TbmCollectMode collectMode, HashMap<EQKpiEvents, KpiMapping> eventConfigs ){
        this.enabled = enabled;
        this.threshold = threshold;
        this.gpsConfig = gpsConfig;
        this.eventConfigs = eventConfigs;
        this.interval = interval;
        this.collectMode = collectMode;
        this.taskIndex = taskIndex;
    }

    public int getTaskIndex() {
        return taskIndex;
    }


    public int getInterval(){
        return interval;
    }

    public TbmCollectMode getCollectMode() {
        return collectMode;
    }

    public HashMap<EQKpiEvents, KpiMapping> getEventConfigs(){
        return eventConfigs;
    }

    public GpsConfig getGpsConfig(){
        return gpsConfig;
    }


    public int getThreshold(){
        return threshold;
    }

    /**
     * For example, a taskIndex of 3 gives "TIME_BASED_MONITORING_DAT_TASK3".
     */
    public String getTaskName() {
        return "TIME_BASED_MONITORING_DAT_TASK" + getTaskIndex();
    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Defaults to disabled, index 1, a fresh GpsConfig, threshold and interval both -1, RAW
     * collect mode and an empty event map.
     */
    public TbmDatTaskConfig() {
        this(false, 1, new GpsConfig(), -1, -1, TbmCollectMode.RAW, new HashMap<EQKpiEvents, KpiMapping>());
    }
}
