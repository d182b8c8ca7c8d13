/*
 * Holds one shared set of eleven TaskExecutor objects, each created once when the class loads. The
 * instance getters only return these static fields. So every ProbeRegistry instance, and any code
 * reading the fields directly, works with the same executor objects.
 */
package com.v3d.equalcore.internal.probes;

import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

public class ProbeRegistry {

    /**
     * These fields are static and final, so they can never be replaced. Work handed to an executor
     * through one registry instance lands on the same executor as work handed through any other
     * instance.
     */
    public final static TaskExecutor kpiExecutor = new TaskExecutor();
    public final static TaskExecutor geocodingExecutor = new TaskExecutor();
    public final static TaskExecutor debugExecutor = new TaskExecutor();
    public final static TaskExecutor configUpdateExecutor = new TaskExecutor();
    public final static TaskExecutor applicationStatisticsExecutor = new TaskExecutor();
    public final static TaskExecutor comlinkExecutor = new TaskExecutor();
    public final static TaskExecutor ticketExecutor = new TaskExecutor();
    public final static TaskExecutor batteryTbmExecutor = new TaskExecutor();
    public final static TaskExecutor ratTbmExecutor = new TaskExecutor();
    public final static TaskExecutor datTbmExecutor = new TaskExecutor();
    public final static TaskExecutor kpiPostProcessingExecutor = new TaskExecutor();


    /**
     * Each getter returns its field unchanged and creates nothing, so repeated calls give back the
     * identical object.
     */
    public TaskExecutor getApplicationStatisticsExecutor() {
        return applicationStatisticsExecutor;
    }
    public TaskExecutor getConfigUpdateExecutor() {
        return configUpdateExecutor;
    }
    public TaskExecutor getDebugExecutor() {
        return debugExecutor;
    }
    public TaskExecutor getGeocodingExecutor() {
        return geocodingExecutor;
    }
    public TaskExecutor getKpiPostProcessingExecutor() {
        return kpiPostProcessingExecutor;
    }
    public TaskExecutor getComlinkExecutor() {
        return comlinkExecutor;
    }
    public TaskExecutor getKpiExecutor() {
        return kpiExecutor;
    }
    public TaskExecutor getTicketExecutor() {
        return ticketExecutor;
    }
    public TaskExecutor getBatteryTbmExecutor() {
        return batteryTbmExecutor;
    }
    public TaskExecutor getDatTbmExecutor() {
        return datTbmExecutor;
    }
    public TaskExecutor getRatTbmExecutor() {
        return ratTbmExecutor;
    }



}
