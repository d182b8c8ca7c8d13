/*
 * Describes a scenario run with its ScheduleCriteria: an identifier and name, a retry count, a
 * timeout, enabled and looping flags, the ordered steps with their filters, triggers and schedule
 * periods, an adaptive timer configuration and step options. One constructor takes every value,
 * and the other clones an existing instance under different criteria. Getters return the stored
 * objects directly.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.ArrayList;
import java.util.List;

public class ScenarioScheduleParams implements ScheduleParams {
	public final ScheduleCriteria criteria;
	public final int retryCount;
  public final boolean enabled;
	public final int timeout;
  public final boolean looping;
  public final int scenarioId;
	public final ArrayList<StepConfig> steps;
  /**
   * filters, triggers and periods are not final, so they can be replaced after construction; the
   * other fields cannot.
   */
  public List<StepFilterConfig> filters;
  public List<StepTriggerConfig> triggers;
	public final AdaptiveTimerConfig adaptiveTimerConfig;
	public final StepOptions options;
  public final String name;
  public List<SchedulePeriod> periods;

	/**
	 * The argument order differs from the field order: filters, triggers and periods come right
	 * after steps, before adaptiveTimerConfig, options and name.
	 */
	public ScenarioScheduleParams(ScheduleCriteria criteria, int retryCount, boolean enabled, int timeout, boolean looping, int scenarioId, ArrayList<StepConfig> steps, List<StepFilterConfig> filters, List<StepTriggerConfig> triggers, List<SchedulePeriod> periods, AdaptiveTimerConfig adaptiveTimerConfig, StepOptions options, String name) {
		this.criteria = criteria;
		this.retryCount = retryCount;
		this.enabled = enabled;
		this.timeout = timeout;
		this.looping = looping;
		this.scenarioId = scenarioId;
		this.steps = steps;
		this.adaptiveTimerConfig = adaptiveTimerConfig;
		this.options = options;
    this.name = name;
    this.filters = filters;
    this.triggers = triggers;
    this.periods = periods;
	}

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

	public AdaptiveTimerConfig getAdaptiveTimerConfig() {
		return adaptiveTimerConfig;
	}

  public int getScenarioId() {
		return scenarioId;
	}

  public int getRetryCount() {
		return retryCount;
	}

  public int getTimeout() {
		return timeout;
	}

  public String getName() {
		return name;
	}

	public StepOptions getOptions() {
		return options;
	}

  public List<SchedulePeriod> getPeriods() {
		return periods;
	}

  /**
   * Get scenario filters
   */
  public List<StepFilterConfig> getFilters() {
  	return filters;
  }

  /**
   * Get scenario triggers
   */
  public List<StepTriggerConfig> getTriggers() {
  	return triggers;
  }
  
  /**
   * Get scenario steps
   */
  public ArrayList<StepConfig> getSteps() {
  	return steps;
  }

  public boolean isEnabled() {
		return enabled;
	}

  public boolean isLooping() {
    return looping;
	}

  /**
   * Copies the parameters of {@code other}, using the given criteria.
   */
	public ScenarioScheduleParams(ScenarioScheduleParams other, ScheduleCriteria criteria) {
    this.criteria = criteria;
    // Passing null for other throws NullPointerException at this first getter call.
    this.retryCount = other.getRetryCount();
    this.enabled = other.isEnabled();
    this.timeout = other.getTimeout();
    this.looping = other.isLooping();
    this.scenarioId = other.getScenarioId();
    // Only references are copied, so steps, filters, triggers and periods end up as the same list
    // objects as in other. Adding or removing a step through either instance affects both, while
    // reassigning filters, triggers or periods on one leaves the other untouched.
    this.steps = other.getSteps();
    this.filters = other.getFilters();
    this.triggers = other.getTriggers();
    this.adaptiveTimerConfig = other.getAdaptiveTimerConfig();
    this.options = other.getOptions();
    this.name = other.getName();
    this.periods = other.getPeriods();
	}
}
