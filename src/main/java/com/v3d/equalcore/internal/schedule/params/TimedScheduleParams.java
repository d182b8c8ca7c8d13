/*
 * Holds timed task settings with the ScheduleCriteria: an enabled flag, a delay held as a long, a
 * count, a repeating flag and a RoamingMode. count alone can change after construction.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Timed schedule parameters
 */
public class TimedScheduleParams implements ScheduleParams {
  public final ScheduleCriteria criteria;
	public final boolean enabled;
	public final long delay;
	/**
	 * Non-final, so code holding the object may update it, and getCount returns the current value.
	 */
	public int count;
  public final boolean repeating;
  public final RoamingMode roamingMode;

  public TimedScheduleParams(ScheduleCriteria criteria, boolean enabled, long delay, int count, boolean repeating, RoamingMode roamingMode) {
    this.criteria = criteria;
		this.enabled = enabled;
		this.delay = delay;
		this.count = count;
    this.repeating = repeating;
    this.roamingMode = roamingMode;
	}

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
		return count;
	}

  public RoamingMode getRoamingMode() {
    return roamingMode;
  }

  public long getDelay() {
		return delay;
	}

  public boolean isEnabled() {
		return enabled;
	}

  public boolean isRepeating() {
    return repeating;
	}

  /**
   * The default is a new ScheduleCriteria, disabled, with delay -1L, count -1, not repeating and
   * RoamingMode.OFF.
   */
  public TimedScheduleParams() {
    this(new ScheduleCriteria(), false, -1L, -1, false, RoamingMode.OFF);
  }
}
