/*
 * Common type of the schedule parameter classes, requiring only access to their ScheduleCriteria.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

public interface ScheduleParams {
  ScheduleCriteria getCriteria();
}
