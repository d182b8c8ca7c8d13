/*
 * Contract for work that a TaskScheduler runs and can later stop.
 */
package com.v3d.equalcore.internal.scheduler2;

public interface ScheduledTask {

    void executeTask(TaskScheduler scheduler);

    void stop();
}
