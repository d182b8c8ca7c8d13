/*
 * Persists ScenarioState values in the preference store, one key per field, each key suffixed with
 * the state's identifier so several scenarios can be kept side by side. save writes all five
 * fields through one editor and commits them synchronously. load falls back to the base class's
 * fresh state when no identifier key exists, and otherwise rebuilds the state from the stored
 * values.
 */
package com.v3d.equalcore.internal.scenario.state.store;

import android.content.SharedPreferences;

import com.v3d.equalcore.internal.api.cache.PreferenceStore;
import com.v3d.equalcore.internal.scenario.state.ScenarioState;

/**
 * State store backed by Preferences to keep track of scenario states
 *
 */
public class PreferencesStateStore extends StateStore {

    /**
     * Constructor
     *
     * @param sharedPreferencesStore shared preferences
     */
    public PreferencesStateStore(PreferenceStore sharedPreferencesStore) {
        super(sharedPreferencesStore);
    }

    /**
     * Store a scenario state into the preferences
     *
     * @param state state to store
     */
    @Override
    public boolean save(ScenarioState state) {

        SharedPreferences.Editor editor = mPreferences.edit();
        // Keys take the form name_identifier, so identifier 7 gives identifier_7, step_index_7 and
        // so on.
        editor.putInt(buildKey("identifier", state.getIdentifier()), state.getIdentifier());
        editor.putInt(buildKey("step_index", state.getIdentifier()), state.getStepIndex());
        editor.putInt(buildKey("iteration_index", state.getIdentifier()), state.getIterationIndex());
        editor.putLong(buildKey("scenario_id", state.getIdentifier()), state.getScenarioId());
        editor.putLong(buildKey("next_launch", state.getIdentifier()), state.getNextLaunch());

        // commit writes synchronously and reports success, which becomes the result of save.
        return editor.commit();

    }

    /**
     * Load a state
     *
     * @param identifier state identifier
     * @return scenario state
     */
    @Override
    public ScenarioState load(int identifier) {

        String identifierKey = buildKey("identifier", identifier);
        // The identifier key marks a saved state; without it the base class returns a fresh
        // default ScenarioState.
        if (!mPreferences.contains(identifierKey))
            return super.load(identifier);

        int identifierVal = mPreferences.getInt(identifierKey, identifier);
        int stepIndex = mPreferences.getInt(buildKey("step_index", identifier), 0);
        // These fallbacks match the fresh-state defaults of ScenarioState: step 0, iteration 1,
        // the current time as scenario id and -1 for next launch.
        int iterationIndex = mPreferences.getInt(buildKey("iteration_index", identifier), 1);
        long scenarioId = mPreferences.getLong(buildKey("scenario_id", identifier), System.currentTimeMillis());
        long nextLaunch = mPreferences.getLong(buildKey("next_launch", identifier), -1L);

        return new ScenarioState(identifierVal, stepIndex, iterationIndex, scenarioId, nextLaunch);

    }

    private String buildKey(String key, int identifier) {
        return key + "_" + identifier;
    }

}
