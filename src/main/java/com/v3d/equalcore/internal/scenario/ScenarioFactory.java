package com.v3d.equalcore.internal.scenario;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.state.store.StateStore;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Create and setup instances of {@link com.v3d.equalcore.internal.scenario.Scenario}
 * for a given {@link EQServiceMode}.
 */
public class ScenarioFactory {
    /**
     * Create the given Scenario based on a configuration and additional parameters.
     * The output scenario is applied any relevant parameter.
     * @param ctx a {@link android.content.Context} the context bound to the scenario
     * @param configuration the processed configuration to get the scenario from
     * @param id the id of the scenario to be retrieved
     * @param mode the mode the scenario will be executed into
     * @param param the user given parameter to apply to the scenario
     * @param stateStore a {@link StateStore} given to the scenario
     * @param clock a {@link PermissionContext} given to the scenario
     * @param anonymousFilter a {@link KpiAnonymousFilter} used to filter event in a KPI
     * @param settings a {@link ManagerRegistry} given to the scenario
     * @param provider a {@link ProviderService} given to the scenario
     * @param looper the looper given to the scenario
     * @return the scenario to be executed
     * @throws UnsupportedOperationException if the service mode is neither OCM nor SSM
     */
    public static Scenario createScenario(Context ctx, com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig configuration, int id,
                                          EQServiceMode mode, Bundle param,
                                          StateStore stateStore, PermissionContext clock,
                                          KpiAnonymousFilter anonymousFilter, ManagerRegistry settings,
                                          ProviderService provider, Looper looper) {

        // OCM runs the fallback scenario with the bundle applied and is never active. SSM runs the
        // configured scenario unchanged, and its active flag comes from the configuration. A null
        // mode fails in the switch itself with a NullPointerException.
        switch (mode) {
            case OCM:
                return new Scenario(ctx, applyBundle(configuration.getFallbackScenario(id), param, configuration.getRoamingMode()),
                        mode, false, stateStore, clock, anonymousFilter, settings, provider, settings.getSurveyManager(), looper);
            case SSM:
                return new Scenario(ctx, configuration.getScenario(id), mode, configuration.isActive(), stateStore, clock, anonymousFilter, settings, provider, settings.getSurveyManager(), looper);
            default:
                throw new UnsupportedOperationException("Can't get scenario list for unknown service mode (" + mode + ")");
        }
    }

    /**
     * Apply the given bundle to the scenario configuration.
     * @param configuration the scenario configuration the parameters are applied to
     * @param param the parameters to be applied
     * @param roamingMode the roaming mode given to any added pause step
     * @return the scenario configuration for the given parameter
     */
    public static ScenarioConfig applyBundle(ScenarioConfig configuration, Bundle param, RoamingMode roamingMode) {
        // The bundle is ignored when it is null or when the scenario is not keep-alive. In that
        // case the very same configuration instance is returned, not a copy.
        if (param != null && configuration.isKeepAlive()) {
            final boolean doSync = param.getBoolean("com.v3d.eqcore.sync", false);
            // Without an iteration entry, the configuration's own iteration count is kept.
            final int nbIteration = param.getInt("com.v3d.eqcore.iteration", configuration.getIterationCount());
            // The default of -1 disables pause insertion, because insertPauseSteps treats any
            // value <= 0 as "no pause".
            final int intervalIteration = param.getInt("com.v3d.eqcore.interval", -1);
            // The order matters. The last step is replaced by a pause before spoolers are removed,
            // so a trailing spooler is replaced rather than removed. Example with interval 30 and
            // sync: [A, Spooler, B] becomes [A, Spooler, Pause(30)], then [A, Pause(30)].
            final ArrayList<StepConfig> stepConfigs = insertPauseSteps(configuration.getSteps(), intervalIteration, roamingMode);
            final ArrayList<StepConfig> filteredStepConfigs = removeSpoolerSteps(stepConfigs, doSync);

            // All fields are copied from the source configuration except the iteration count, the
            // sync flag and the steps.
            return new ScenarioConfig(configuration.getScenarioId(),
                    configuration.isKeepAlive(),
                    nbIteration,
                    configuration.isIgnoreCancel(), configuration.getDuration(), doSync,
                    configuration.getLocation(), filteredStepConfigs, configuration.getSettings(), configuration.getOptions(), configuration.getEntries(), configuration.getLabel(), configuration.getSequence()
            );
        }

        // Otherwise, just return the initial configuration
        return configuration;
    }

    /**
     * Remove all {@link com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig}
     * in the given set of steps if requested.
     * @param steps the list of steps to filter
     * @param doSync <code>true</code> if {@link com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig}
     *               should be removed
     * @return a new list of steps without {@link com.v3d.equalcore.internal.configuration.model.scenario.step.SpoolerStepConfig}
     * if needed.
     */
    public static ArrayList<StepConfig> removeSpoolerSteps(ArrayList<StepConfig> steps, boolean doSync) {
        // Work on a copy, the given list is left untouched
        final ArrayList<StepConfig> stepsCopy = new ArrayList<>(steps);

        // Without sync, the copy is returned with the same content, but it is still a separate
        // list.
        if (doSync) {
            final Iterator<StepConfig> it = stepsCopy.iterator();

            while (it.hasNext()) {
                StepConfig stepConfig = it.next();
                if (stepConfig instanceof SpoolerStepConfig) {
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // the list being walked.
                    it.remove();
                }
            }
        }

        return stepsCopy;
    }

    /**
     * Replace the last step of the given array of steps with a pause step.
     * @param steps the current scenario steps (will not be modified)
     * @param interval duration of the pause step. Use <code>0</code> or negative
     *                 value to disable this option
     * @param roamingMode the roaming mode given to the pause step
     * @return a new scenario step list ending with a pause step. If (interval <= 0) or if
     * only one step is registered, then the given list itself is returned.
     */
    public static ArrayList<StepConfig> insertPauseSteps(ArrayList<StepConfig> steps, int interval, RoamingMode roamingMode){
        // Here the input list itself is returned, not a copy, so changes to the result also affect
        // the caller's list. A single step is never replaced by a pause.
        if (interval <= 0 || steps.size() <= 1) {
            return steps;
        }

        // The result has the same size as the input. Example with interval 10: [A, B, C] becomes
        // [A, B, Pause(10)].
        final ArrayList<StepConfig> alteredSteps = new ArrayList<>(steps.size());
        int nbStepRemaining = steps.size();
        for (StepConfig currentStep : steps) {
            // The counter includes the current step, so it reaches 1 only on the last element.
            if (nbStepRemaining > 1) {
                alteredSteps.add(currentStep);
            } else {
                alteredSteps.add(new PauseStepConfig(interval, roamingMode));
            }

            nbStepRemaining--;
        }

        return alteredSteps;
    }
}
