package com.v3d.equalcore.internal.configuration.model.scenario;

import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenario configuration
 */
public class ScenarioConfig
{
    /**
     * identify the rank of execution of the scenario inside a scheduling sequence
     */
    public final int sequence;

    /**
     * Scenario identifier
     */
    public final int scenarioId;

    /**
     * Is scenario executed in background application (i.e. even when the user is not using the application
     */
    public final boolean keepAlive;

    /**
     * Number of iterations, 0 or less for no limit
     */
    public final int iterationCount;

    /**
     * Ignore cancel mode: whether KPIs that the client cancelled are dropped
     */
    public final boolean ignoreCancel;

    /**
     * Maximum duration of the scenario in seconds, 0 or less for none
     */
    public final int duration;

    /**
     * value of the 'active' config parameter
     */
    public final boolean active;

    /**
     * Identify where to look for kpi configuration
     */
    public final CellProfile location;

    public final ArrayList<StepConfig> steps;

    public final AdaptiveTimerConfig settings;

    /**
     * Useful informations for the user
     */
    public final StepOptions options;

    public final String label;

    /**
     * Triggers list
     */
    public List<StepTriggerConfig> triggers = new ArrayList<>();

    /**
     * Filter list
     */
    public List<StepFilterConfig> filters = new ArrayList<>();

    public List<SchedulePeriod> entries = new ArrayList<>();

    /**
     * Builds an inactive scenario with no steps, no location, an empty label and default timer and
     * options; only the scenario id comes from the caller. Its network requirement is 0 because
     * the step list is empty.
     */
    public ScenarioConfig(int pScenarioId) {
        this(pScenarioId, false, 0, false, 0, false, null, new ArrayList<StepConfig>(), new AdaptiveTimerConfig(), new StepOptions(), new ArrayList<SchedulePeriod>(), "", 0);
    }

    /**
     * Filters and triggers are not parameters; they keep the empty lists from their initializers.
     * Entries replaces its initializer, so a null argument leaves it null.
     */
    public ScenarioConfig(int scenarioId, boolean keepAlive, int iterationCount, boolean ignoreCancel, int duration, boolean active, CellProfile location, ArrayList<StepConfig> steps, AdaptiveTimerConfig settings, StepOptions options, List<SchedulePeriod> entries, String label, int sequence) {
        this.scenarioId = scenarioId;
        this.keepAlive = keepAlive;
        this.duration = duration;
        this.ignoreCancel = ignoreCancel;
        this.iterationCount = iterationCount;
        this.active = active;
        this.location = location;
        this.steps = steps;
        this.settings = settings;
        this.options = options;
        this.entries = entries;
        this.label = label;
        this.sequence = sequence;
    }

    /**
     * Filters, triggers and entries get new lists, so adding to or removing from them on the copy
     * leaves the source unchanged, though elements are shared. Steps, settings, options and
     * location are shared references. A null filters, triggers or entries list in the source
     * throws NullPointerException here.
     */
    public ScenarioConfig(ScenarioConfig config) {
        this.scenarioId = config.scenarioId;
        this.keepAlive = config.keepAlive;
        this.iterationCount = config.iterationCount;
        this.ignoreCancel = config.ignoreCancel;
        this.duration = config.duration;
        this.active = config.active;
        this.label = config.label;
        this.sequence = config.sequence;

        this.filters = new ArrayList<>(config.filters);
        this.triggers = new ArrayList<>(config.triggers);
        this.entries = new ArrayList<>(config.entries);

        this.settings = config.settings;
        this.options = config.options;
        this.location = config.location;
        this.steps = config.steps;
    }

    public AdaptiveTimerConfig getSettings()
    {
        return this.settings;
    }

    /**
     * @return the number of iterations, 0 or less for no limit
     */
    public int getIterationCount() {
        return iterationCount;
    }

    public List<StepFilterConfig> getFilters()
    {
        return filters;
    }

    /**
     * @return the scenario identifier
     */
    public int getScenarioId() {
        return scenarioId;
    }

    /**
     * @return the maximum duration of the scenario in seconds, 0 or less for none
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return library label
     */
    public String getLabel() {
        return label;
    }

    public StepOptions getOptions()
    {
        return options;
    }

    /**
     * @return 1 if any step requires network, 0 otherwise
     */
    public int getNetworkRequirement()
    {
        // Stops at the first step that needs network; an empty list gives 0, and a null steps list
        // throws NullPointerException.
        for(StepConfig config: steps)
        {
            if(config.requiresNetwork())
            {
                return 1;
            }
        }

        return 0;
    }

    public List<SchedulePeriod> getEntries()
    {
        return entries;
    }

    public ArrayList<StepConfig> getSteps() {
        return steps;
    }

    public CellProfile getLocation() {
        return location;
    }

    public List<StepTriggerConfig> getTriggers()
    {
        return triggers;
    }

    /**
     * @return identify the rank of execution of the scenario inside a scheduling sequence
     */
    public int getSequence() {
        return sequence;
    }

    /**
     * @return Test is the scenario shall be executed even when the user is using the application or not
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * @return value of the 'active' config parameter
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @return whether KPIs that the client cancelled are dropped
     */
    public boolean isIgnoreCancel() {
        return ignoreCancel;
    }
}
