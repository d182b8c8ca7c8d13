/*
 * Stores network task settings together with the ScheduleCriteria that ScheduleParams requires.
 * They are the enabled and active flags, count, timeout, interval, delay, retries, priority,
 * Wi-Fi-only and roaming flags, a list of names and a limit. All are fixed at construction and
 * exposed through getters.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.ArrayList;

/**
 * NetworkScheduleParams. Model for Network task parameters.
 */
public class NetworkScheduleParams implements ScheduleParams {
  public final ScheduleCriteria criteria;
	public final boolean enabled;
	public final int     count;
	public final int     timeout;
	public final int     interval;
	public final int     delay;
	public final int     retries;
	public final boolean active;
	/**
	 * The list is stored and returned by reference, so changing the list passed in later also
	 * changes what getNames returns.
	 */
	public final ArrayList<String> names;
  public final int priority;
  public final boolean wifiOnly;
  public final boolean roaming;
  public final int limit;

	/**
	 * The argument order is not the field order. priority comes before retries, and wifiOnly,
	 * roaming and names come after active, so positional calls must follow this signature, not the
	 * field list.
	 */
	public NetworkScheduleParams(ScheduleCriteria criteria, boolean enabled, int count, int timeout, int interval, int delay, int priority, int retries, boolean active, boolean wifiOnly, boolean roaming, ArrayList<String> names, int limit) {
    this.criteria = criteria;
		this.enabled = enabled;
    this.count = count;
    this.timeout = timeout;
    this.interval = interval;
    this.delay = delay;
    this.retries = retries;
    this.active = active;
    this.wifiOnly = wifiOnly;
    this.roaming = roaming;
    this.names = names;
    this.priority = priority;
    this.limit = limit;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
		return count;
	}

  public int getLimit() {
    return limit;
  }

  public int getTimeout() {
		return timeout;
	}

  public int getInterval() {
		return interval;
	}

  public ArrayList<String> getNames() {
		return names;
	}

  public int getRetries() {
		return retries;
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

  public boolean isRoaming() {
    return roaming;
  }

  public boolean isWifiOnly() {
    return wifiOnly;
  }

  public boolean isActive() {
		return active;
	}

  /**
   * The default is a new ScheduleCriteria, every int 0, every boolean false and an empty names
   * list, so getNames never returns null for a default instance.
   */
  public NetworkScheduleParams() {
    this(new ScheduleCriteria(), false, 0, 0, 0, 0, 0, 0, false, false, false, new ArrayList<String>(), 0);
  }
}
