package com.v3d.equalcore.internal.scenario;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.onclick.script.ScriptInfo;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.manager.onclick.enums.EQOnClickSurveyMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import com.v3d.equalcore.external.manager.survey.EQSurvey;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.ScenarioSurveyService;
import com.v3d.equalcore.internal.api.cache.PreferenceStore;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.state.store.DefaultStateStore;
import com.v3d.equalcore.internal.scenario.state.store.PreferencesStateStore;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Manage the test scenarios: create, start and stop them, and handle their surveys.
 */
public class ScenarioManager extends AbstractManager<ScenarioConfig> implements ScenarioSurveyService {
    /**
     * Cache mapping scenario id and service mode to {@link Scenario} Instances. This cache keeps the scenario state between calls
     */
    public final HashMap<Pair<Integer,EQServiceMode>, Scenario> scenarioCache = new HashMap<>(8);

    /**
     * Store given to the scenario state stores
     */
    public final PreferenceStore stateStore;

    /**
     * Given to the scenarios and step executors
     */
    public final PermissionContext clock;

    /**
     * Used to filter KPI event properties
     */
    public final KpiAnonymousFilter anonymousFilter;

    /**
     * Application settings
     */
    public final ManagerRegistry settings;

    /**
     * Used to retrieve measured KPI
     */
    public final ProviderService provider;

    /**
     * Handed to every scenario and to the step executors built for permission checks.
     */
    public final Looper looper;

    /**
     * Create a scenario manager.
     * @param context a {@link android.content.Context} to bind the scenario to
     * @param configuration the configuration of available scenario
     * @param preferenceStore the store given to the scenario state stores
     * @param clock a {@link PermissionContext} given to the scenarios
     * @param anonymousFilter a {@link KpiAnonymousFilter} used to filter KPI event
     * @param settings the application settings
     * @param provider a {@link ProviderService} used to get stored information
     * @param looper the looper given to the scenarios
     */
    public ScenarioManager(Context context, ScenarioConfig configuration, PreferenceStore preferenceStore,
                           PermissionContext clock, KpiAnonymousFilter anonymousFilter, ManagerRegistry settings, ProviderService provider, Looper looper) {
        super(context, configuration);
        stateStore = preferenceStore;
        this.clock = clock;
        this.anonymousFilter = anonymousFilter;
        this.settings = settings;
        this.provider = provider;
        this.looper = looper;

    }

    //==============================================================================================
    // Public API
    //==============================================================================================

    @Override
    public boolean stopScenario(int scenarioId, EQServiceMode eqServiceMode) {
        EQLog.d("V3D-EQ-SCENARIO", "Scenario stopped (" + scenarioId + " , " + eqServiceMode + ")");
        // Querying an unknown id creates and caches a scenario as a side effect.
        final Scenario scenario = getOrCreateScenario(scenarioId, eqServiceMode);

        // Only a running scenario is stopped. A true result means stop was requested, not that it
        // has completed.
        if (scenario.getStatus() == Scenario.EQScenarioStatus.RUNNING) {
            scenario.stop("Abort by user");
            return true;
        }

        return false;
    }

    @Override
    public boolean isScenarioGpsEnabled(int scenarioId) {
        // Only the first step's GPS setting of the OCM scenario is checked. An empty step list
        // gives false.
        final ArrayList<StepConfig> stepConfigs = getOrCreateScenario(scenarioId, EQServiceMode.OCM).getScenarioConfig().getSteps();
        return !stepConfigs.isEmpty() && stepConfigs.get(0).getGps().isEnabled();
    }

    @Override
    public int getScenarioGpsAccuracy(int scenarioId) {
        final ArrayList<StepConfig> stepConfigs = getOrCreateScenario(scenarioId, EQServiceMode.OCM).getScenarioConfig().getSteps();
        // Returns -1 when the scenario has no steps, otherwise the accuracy of the first step's
        // GPS setting.
        return stepConfigs.isEmpty() ? -1 : stepConfigs.get(0).getGps().getAccuracy();
    }

    @Override
    public Collection<String> getRequiredPermissions() {
        final ScenarioConfig configuration = getConfig();
        final ArrayList<String> requiredPermission = new ArrayList<>();

        // SSM permissions are listed before OCM ones, and duplicates are not removed.
        requiredPermission.addAll(collectPermissions(EQServiceMode.SSM, configuration.getScenarios()));

        requiredPermission.addAll(collectPermissions(EQServiceMode.OCM, configuration.getFallbackScenarios()));

        return requiredPermission;
    }

    @Override
    public ScriptInfo getScenario(int scenarioId) {
        final com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig scenario = getConfig().getFallbackScenario(scenarioId);

        // Fallback scenarios that are not keep-alive are not exposed, and callers receive null.
        if (scenario.isKeepAlive()) {
            final ArrayList<StepConfig> steps = scenario.getSteps();
            final ArrayList<EQOnClickStepDetail> details = new ArrayList<>(steps.size());

            // Cast is ok here as StepConfig implements EQOnClickStepDetail
            for(Object objStep : steps) {
                details.add((EQOnClickStepDetail) objStep);
            }

            return new ScriptInfo(scenarioId,
                    scenario.getIterationCount(),
                    scenario.getDuration(),
                    scenario.getSequence(),
                    scenario.getLabel(),
                    details);
        } else {
            EQLog.w("V3D-EQ-SCENARIO", "Failed to get ScenarioConfig");
            return null;
        }

    }

    @Override
    public ArrayList<ScriptInfo> getScenariosAvailable() {
        final ArrayList<ScriptInfo> output = new ArrayList<>();

        // When fallback is disabled, an empty list is returned. Ids for which getScenario returns
        // null are skipped.
        if(getConfig().isEnabled()) {
            for(Integer key : getConfig().getFallbackMap().keySet()) {
                final ScriptInfo scriptInfo = getScenario(key);
                if (scriptInfo != null) {
                    output.add(scriptInfo);
                }
            }
        }

        return output;
    }

    @Override
    public EQSurvey getSurvey(int scenarioId) {
        return getOrCreateScenario(scenarioId, EQServiceMode.OCM).getSurvey();
    }

    @Override
    public EQOnClickSurveyMode getOnClickSurveyMode(int scenarioId) {
        final com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig location = getConfig().getFallbackScenario(scenarioId);
        if (location.getLocation() == null) {
            return EQOnClickSurveyMode.UNKNOWN;
        } else {
            final int locationCode = location.getLocation().getSurveyMode();
            // The code is used as an enum ordinal, so reordering EQOnClickSurveyMode changes the
            // mapping. Out-of-range values give UNKNOWN.
            if (locationCode >= 0 && locationCode < EQOnClickSurveyMode.values().length) {
                return EQOnClickSurveyMode.values()[locationCode];
            }  else {
                return EQOnClickSurveyMode.UNKNOWN;
            }
        }
    }

    @Override
    public void startScenario(int scenarioId, EQServiceMode mode, Bundle param) {
        // Nothing is started here. Any cached scenario for the same id and mode is replaced, and
        // its state is discarded.
        createAndCacheScenario(scenarioId, mode, param);
    }

    private Scenario createAndCacheScenario(int scenarioId, EQServiceMode mode, Bundle param) {
        // OCM scenarios get a DefaultStateStore and SSM ones a PreferencesStateStore, both
        // wrapping the same preference store. For other modes, the factory throws before anything
        // is cached.
        final Scenario scenario = ScenarioFactory.createScenario(getContext(), getConfig(), scenarioId, mode, param,
                mode == EQServiceMode.OCM ? new DefaultStateStore(stateStore) : new PreferencesStateStore(stateStore),
                clock, anonymousFilter, settings, provider, looper);
        // The key compares both id and mode, so the same id may be cached once per mode.
        scenarioCache.put(new Pair<>(scenarioId, mode), scenario);

        return scenario;
    }

    @Override
    public void startScenarioWithConfig(int scenarioId, EQServiceMode mode, StepExecutorCallback callback) {
        // A scenario not created by startScenario is built here with a null bundle, so no user
        // parameters are applied.
        final Scenario scenario = getOrCreateScenario(scenarioId, mode);
        attachAndStart(scenario, callback);
    }

    /**
     * Attach the given {@link StepExecutorCallback} to the {@link Scenario} and start it.
     * @param scenario the scenario to start
     * @param callback the callback to get result back
     */
    private void attachAndStart(final Scenario scenario, final StepExecutorCallback callback) {
        scenario.setListener(callback);

        // A functional failure is only logged. The callback stays attached to the scenario.
        try {
            scenario.start();
        } catch (EQFunctionalException error) {
            EQLog.w("V3D-EQ-SCENARIO", "Cannot start the scenario (" + error + ")");
        }
    }

    @Override
    public boolean isScenarioRunning(int id, EQServiceMode mode) {
        return getOrCreateScenario(id, mode).getStatus() == Scenario.EQScenarioStatus.RUNNING;
    }

    @Override
    public void setSurvey(int id, EQSurvey survey) {
        // Null is rejected here. A survey that is not an EQSurveyImpl fails at the cast below with
        // a ClassCastException.
        if (survey == null) {
            throw new IllegalArgumentException("Survey must not be different from the one in this instance.");
        }

        final Scenario scenario = getOrCreateScenario(id, EQServiceMode.OCM);
        scenario.handleSurvey((EQSurveyImpl) survey, true);
    }

    @Override
    public void start() {
        // Nothing to do, the scenarios are started on request
    }

    @Override
    public void stop(EQKpiEvents events) {
        // Nothing to stop
    }

    @Override
    public String getName() {
        return "ScenarioManager";
    }

    @Override
    public void setKpiInterface(int id, EQKpiInterface interf) {
        // KPIs are always routed to the OCM instance for this id.
        final Scenario scenario = getOrCreateScenario(id, EQServiceMode.OCM);
        scenario.getStepExecutor().onKpiCollected(interf);
    }

    /**
     * Create a given scenario if needed and add it into cache.
     * The cache is mapping the scenario id to a {@link Scenario}, allowing to save the current
     * state during multiple call to {@link ScenarioManager}
     * @param id scenario id to be retrieved or created if needed
     * @param mode service mode to be used for scenario invocation
     * @return a full setup scenario
     */
    private Scenario getOrCreateScenario(Integer id, EQServiceMode mode) {
        Scenario scenario = scenarioCache.get(new Pair<>(id, mode));
        if (scenario != null) {
            return scenario;
        }

        // Scenarios created on demand never receive a bundle.
        scenario = createAndCacheScenario(id, mode, null);
        return scenario;
    }

    /**
     * Permission required to execute the steps of the given scenarios
     * @param mode the {@link EQServiceMode} the permissions are asked for
     * @param scenarioConfig the scenarios whose steps are checked
     * @return all required permission for the given steps
     */
    private Collection<String> collectPermissions(EQServiceMode mode, List<com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig> scenarioConfig) {
        final ArrayList<String> permission = new ArrayList<>();
        for (com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig configuration : scenarioConfig) {
            for (StepConfig stepConfig : configuration.getSteps()) {
                // A step executor is built for each step only to query its permissions. It uses a
                // default KpiTerminationChecker that keeps client-terminated KPIs.
                String[] requiredPermission = stepConfig.getStepExecutor(getContext(), new KpiTerminationChecker(), clock,
                        anonymousFilter, settings, provider, this.looper).getRequiredPermissions(mode);
                // Steps that report no permission array contribute nothing.
                if (requiredPermission != null) {
                    permission.addAll(Arrays.asList(requiredPermission));
                }
            }
        }

        return permission;
    }
}
