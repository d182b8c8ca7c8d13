/*
 * Carries threshold task settings with the ScheduleCriteria: an enabled flag, count, limit,
 * threshold, timeout, a Wi-Fi-only flag, priority, delay, a RoamingMode and an optional task id.
 * All fields are final and are set by one of two constructors.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Threshold schedule parameters
 */
public class ThresholdScheduleParams implements ScheduleParams {
	public final boolean enabled;
	public final int count;
	public final int limit;
	public final int threshold;
	public final int timeout;
	public final boolean wifiOnly;
  public final int priority;
  public final int delay;
	public final RoamingMode roamingMode;
  /**
   * A boxed Integer, so it can be null, as the no-argument constructor leaves it. Unboxing a null
   * getTaskId() into an int throws NullPointerException, so check for null first.
   */
  public final Integer taskId;
  public final ScheduleCriteria criteria;

	/**
	 * The default is disabled, with every int 0, not Wi-Fi only, RoamingMode.OFF, no task id and a
	 * new ScheduleCriteria.
	 */
	public ThresholdScheduleParams() {
		this(false, 0, 0, 0, 0, false, 0, 0, RoamingMode.OFF, null, new ScheduleCriteria());
	}

  /**
   * Arguments follow the field declaration order exactly, with criteria last.
   */
  public ThresholdScheduleParams(boolean enabled, int count,
                                 int limit, int threshold, int timeout,
                                 boolean wifiOnly, int priority, int delay,
                                 RoamingMode roamingMode, Integer taskId, ScheduleCriteria criteria) {
		this.enabled = enabled;
		this.count = count;
		this.limit = limit;
		this.threshold = threshold;
		this.timeout = timeout;
		this.wifiOnly = wifiOnly;
    this.priority = priority;
    this.delay = delay;
    this.roamingMode = roamingMode;
		this.taskId = taskId;
    this.criteria = criteria;
	}

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getThreshold() {
    return threshold;
  }

  public int getLimit() {
    return limit;
  }

  public Integer getTaskId() {
			return taskId;
	}

  public int getCount() {
    return count;
  }

  public int getTimeout() {
    return timeout;
  }

	public RoamingMode getRoamingMode() {
		return roamingMode;
	}

  public int getPriority() {
    return priority;
  }

  public int getDelay() {
    return delay;
  }

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}
}
