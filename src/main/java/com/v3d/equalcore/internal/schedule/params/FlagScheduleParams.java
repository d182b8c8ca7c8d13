/*
 * Carries flag task settings: an enabled flag, a repeating flag, a timeout, start and end delays
 * and an interval. Each is fixed at construction and read back through plain getters, alongside
 * the shared ScheduleCriteria.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * FlagScheduleParams. Configuration model for Flag task parameters.
 */
public class FlagScheduleParams implements ScheduleParams {
	public final boolean enabled;
	public final boolean repeating;
	public final int timeout;
  public final int startDelay;
  public final int endDelay;
	public final int interval;
  public final ScheduleCriteria criteria;

  public FlagScheduleParams(boolean enabled, boolean repeating, int timeout, int startDelay, int endDelay, int interval, ScheduleCriteria criteria) {
    this.enabled = enabled;
		this.repeating = repeating;
		this.timeout = timeout;
    this.startDelay = startDelay;
    this.endDelay = endDelay;
		this.interval = interval;
    this.criteria = criteria;
	}

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getStartDelay() {
    return startDelay;
  }

  public int getEndDelay() {
    return endDelay;
  }

  public int getTimeout() {
		return timeout;
	}

  public int getInterval() {
    return interval;
	}

  public boolean isEnabled() {
		return enabled;
	}

  public boolean isRepeating() {
    return repeating;
	}

  /**
   * Defaults to disabled but repeating, with timeout 100, start delay, end delay and interval all
   * -1, and a fresh ScheduleCriteria, so no reference field is left null.
   */
  public FlagScheduleParams() {
    this(false, true, 100, -1, -1, -1, new ScheduleCriteria());
  }
}
