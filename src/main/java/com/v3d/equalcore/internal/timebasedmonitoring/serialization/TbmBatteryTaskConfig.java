/*
 * Holds the settings of one battery monitoring task: enabled flag, task index, threshold, GPS
 * settings and a map from KPI event to its mapping. All fields are final and set once by the
 * constructor, and getTaskName builds a name from the index.
 */
package com.v3d.equalcore.internal.timebasedmonitoring.serialization;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.kpi.KpiMapping;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.task2.TaskEntity;

import java.util.HashMap;

public class TbmBatteryTaskConfig implements TaskEntity {

    public final boolean enabled;


    public final int taskIndex;


    public final int threshold;

    public final GpsConfig gpsConfig;

    public final HashMap<EQKpiEvents, KpiMapping> eventConfigs;

    /**
     * The event map is stored as given, not copied, so the caller's later changes to it are
     * visible through getEventConfigs.
     */
    public TbmBatteryTaskConfig(boolean enabled, int taskIndex, GpsConfig gpsConfig, int threshold, HashMap<EQKpiEvents, KpiMapping> eventConfigs ){
        this.enabled = enabled;
        this.taskIndex = taskIndex;
        this.threshold = threshold;
        this.gpsConfig = gpsConfig;
        this.eventConfigs = eventConfigs;
    }

    public int getTaskIndex() {
        return taskIndex;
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
     * For example, a taskIndex of 2 gives "TIME_BASED_MONITORING_BATTERY_TASK2", so tasks with
     * different indexes get distinct names.
     */
    public String getTaskName() {
        return "TIME_BASED_MONITORING_BATTERY_TASK" + getTaskIndex();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Defaults to a disabled task with index 1, a fresh GpsConfig, threshold -1 and an empty event
     * map.
     */
    public TbmBatteryTaskConfig() {
        this(false, 1, new GpsConfig(), -1, new HashMap<EQKpiEvents, KpiMapping>());
    }
}
