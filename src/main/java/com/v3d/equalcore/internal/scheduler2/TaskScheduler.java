/*
 * Gives ScheduledTask.executeTask a scheduler handle with plain scheduling, criteria-based
 * scheduling, cancel and remove operations. Each body is empty, so none of them stores, runs or
 * drops a task.
 */
package com.v3d.equalcore.internal.scheduler2;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Task scheduler whose scheduling operations are all no-ops.
 */
public class TaskScheduler {

    public void schedule(ScheduledTask task) {
    }

    public void scheduleWithCriteria(ScheduledTask task, ScheduleCriteria criteria) {
    }

    public void scheduleWithCriteriaFlag(ScheduledTask task, ScheduleCriteria criteria, boolean flag) {
    }

    public void cancel(ScheduledTask task) {
    }

    public void remove(ScheduledTask task) {
    }
}
