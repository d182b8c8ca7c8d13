/*
 * Contract for user-metrics processors: a current value, plus start and stop called by the
 * service.
 */
package com.v3d.equalcore.internal.tasks.usermetrics.processor;

public interface UserMetricsProcessor {

    Integer getValue();

    void start();

    void stop();
}
