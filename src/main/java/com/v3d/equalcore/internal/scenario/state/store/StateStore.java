package com.v3d.equalcore.internal.scenario.state.store;

import com.v3d.equalcore.internal.api.cache.PreferenceStore;
import com.v3d.equalcore.internal.scenario.state.ScenarioState;

/**
 * Base store that keeps nothing: save reports success without writing, and load always returns a
 * fresh state. Subclasses replace both to persist states.
 */
public abstract class StateStore {

    public PreferenceStore mPreferences;

    /**
     * Constructor
     *
     * @param preferenceStore the preferences
     */
    public StateStore(PreferenceStore preferenceStore) {
        mPreferences = preferenceStore;
    }

    /**
     * Store a scenario state
     *
     * @param state state
     */
    public synchronized boolean save(ScenarioState state) {
        return true;
    }

    /**
     * Load the status
     *
     * @param identifier identifier
     */
    public synchronized ScenarioState load(int identifier) {
        return new ScenarioState();
    }

}
