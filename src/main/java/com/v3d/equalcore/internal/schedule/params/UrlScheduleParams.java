/*
 * Holds a URL task's settings with its ScheduleCriteria: an enabled flag, a count, a timeout and a
 * java.net.URL target. There is no default constructor.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.net.URL;

/**
 * Url schedule parameters
 */
public class UrlScheduleParams implements ScheduleParams {
	public final ScheduleCriteria criteria;
	public final int count;
	public final int timeout;
	public final boolean enabled;
	/**
	 * The only non-final field, so the target can be replaced after construction. getUrl returns
	 * whatever is currently assigned, which is null if null was passed in.
	 */
	public URL url;

	public UrlScheduleParams(ScheduleCriteria criteria, boolean enabled, int count, int timeout, URL url) {
    this.criteria = criteria;
		this.enabled = enabled;
		this.count = count;
		this.timeout = timeout;
		this.url = url;
	}

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public int getCount() {
		return count;
	}

  public int getTimeout() {
		return timeout;
	}

  public URL getUrl() {
		return url;
	}

  public boolean isEnabled() {
		return enabled;
	}
}
