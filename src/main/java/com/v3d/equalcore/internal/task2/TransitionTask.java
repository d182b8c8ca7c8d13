/*
 * A ConfigurationUpdateTask with the same fifteen settings and defaults, differing only in its
 * key, "TRANSITION_TASK". Both constructors hand off to the parent, so all state lives in the
 * inherited public final fields.
 */
package com.v3d.equalcore.internal.task2;

import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;

import java.net.URL;
import java.util.List;

/**
 * Task for Transition
 */
public class TransitionTask extends ConfigurationUpdateTask {

    /**
     * Public constructor
     */
    public TransitionTask(boolean enabled,
                          int priority,
                          String name,
                          URL url,
                          List<ReportBatch> configs,
                          long timestamp,
                          int count,
                          int delay,
                          boolean compressed,
                          boolean forced,
                          boolean pending,
                          int limit,
                          ClusterStatus clusterStatus,
                          int timeout,
                          RoamingMode roamingMode)
    {
        super(enabled, priority, name, url, configs, timestamp, count, delay, compressed, forced, pending, limit, clusterStatus, timeout, roamingMode);
    }

    /**
     * The empty body implicitly calls the parent's no-argument constructor, giving the same
     * defaults, such as a null URL and cluster status MASTER.
     */
    public TransitionTask() {
    }

    @Override
    public String getKey() {
        // Because the method is overridden, getKey still returns this value when called through a
        // ConfigurationUpdateTask reference.
        return "TRANSITION_TASK";
    }

}
