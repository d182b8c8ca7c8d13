/*
 * Holds one scenario's settings as public final fields with matching getters, and exposes them as
 * a ScriptTask whose script name derives from the scenario id. The full constructor stores each
 * argument as given, so the lists stay shared with the caller and later changes to them show
 * through. The no-argument constructor builds an empty placeholder with -1 sentinels and fresh
 * empty collections.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.scenario.task.ScriptTask;

import java.util.ArrayList;
import java.util.List;

public class ScenarioConfig implements ScriptTask
{
	//scenario properties
	public final int scenarioId;
	public final boolean enabled;
	public final int retryCount;
	public final boolean looping;
	public final int timeout;
	/**
	 * steps is typed as ArrayList rather than List, so callers of the full constructor must supply
	 * an ArrayList.
	 */
	public final ArrayList<StepConfig> steps;
	public final List<StepFilterConfig> filters;
	public final List<StepTriggerConfig> triggers;
	public final List<SchedulePeriod> results;
	public final AdaptiveTimerConfig settings;
	public final StepOptions options;
	public final String name;

	public AdaptiveTimerConfig getSettings() {return settings;}
	public int getTimeout() {return timeout;}
	public int getScenarioId() {return scenarioId;}
	public int getRetryCount() {return retryCount;}
	public String getName() {return name;}
	public StepOptions getOptions() {return options;}
	public List<SchedulePeriod> getResults() {return results;}
	public List<StepFilterConfig> getFilters() {return filters;}
	public List<StepTriggerConfig> getTriggers() {return triggers;}
	public ArrayList<StepConfig> getSteps() {return steps;}
	public boolean isEnabled() {return enabled;}
	public boolean isLooping() {
		return looping;
	}

	/**
	 * For example, id 42 gives SCENARIO_SCRIPT_42, and the empty config's id -1 gives
	 * SCENARIO_SCRIPT_-1.
	 */
	@Override
	public String getScriptName() 
	{
		//Script name is the scenario id with a fixed prefix
		return "SCENARIO_SCRIPT_".concat(String.valueOf(getScenarioId()));
	}

	/**
	 * Fields are final, so these assignments fix each reference for the object's lifetime; no
	 * argument is checked for null.
	 */
	public ScenarioConfig(int scenarioId,boolean enabled,int retryCount,boolean looping,int timeout,ArrayList<StepConfig> steps,List<StepFilterConfig> filters,List<StepTriggerConfig> triggers,List<SchedulePeriod> results,AdaptiveTimerConfig settings,StepOptions options,String name)
	{
		super();
		this.scenarioId = scenarioId;
		this.enabled = enabled;
		this.retryCount = retryCount;
		this.looping = looping;
		this.timeout = timeout;
		this.steps = steps;
		this.settings=settings;
		this.filters=filters;
		this.triggers=triggers;
		this.results=results;
		this.options=options;
		this.name=name;
	}
	//Creating empty object
	public ScenarioConfig()
	{
		// -1 marks the id, retry count and timeout as unset. None of the reference fields is null
		// in this placeholder, because each collection, the settings and the options are newly
		// created and the name is empty.
		this.scenarioId = -1;
		this.enabled = false;
		this.retryCount = -1;
		this.looping = false;
		this.timeout = -1;
		this.steps = new ArrayList<StepConfig>();
		this.filters = new ArrayList<StepFilterConfig>();
		this.triggers = new ArrayList<StepTriggerConfig>();
		this.results = new ArrayList<SchedulePeriod>();
		this.settings=new AdaptiveTimerConfig();
		this.options=new StepOptions();
		this.name="";
	}
}
