/*
 * Minimal schedule parameters: an enabled flag, a count and the ScheduleCriteria. There is no
 * default constructor, so every instance is built with explicit values.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * SimpleScheduleParams. Model for task parameters with an enabled flag and a count.
 */
public class SimpleScheduleParams implements ScheduleParams {
	/**
	 * Not final, so enabled can be switched after construction, and isEnabled reports the latest
	 * value.
	 */
	public boolean enabled;
	public final int count;
  public final ScheduleCriteria criteria;

  public SimpleScheduleParams(boolean enabled, int count, ScheduleCriteria criteria) {
    this.enabled = enabled;
    this.count = count;
    this.criteria = criteria;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
    return count;
  }

  public boolean isEnabled() {
		return enabled;
	}
}
