/*
 * Contract each trigger meets: its id, scheduled check, cancellation, criteria eligibility and
 * scheduling.
 */
package com.v3d.equalcore.internal.task.c;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

public interface Schedulable {
    int getId();

    boolean isScheduled();

    void cleanUp();

    boolean canSchedule(ScheduleCriteria scheduleCriteria);

    boolean schedule(ScheduleCriteria scheduleCriteria);
}
