package com.v3d.equalcore.internal.scenario.state.store;

import com.v3d.equalcore.internal.api.cache.PreferenceStore;

/**
 * Default state store that keeps no scenario state
 *
 */
public class DefaultStateStore extends StateStore {

    /**
     * Constructor
     *
     * @param preferenceStore the preferences
     */
    public DefaultStateStore(PreferenceStore preferenceStore) {
        // Nothing is overridden, so save stores nothing and reports true, and load always returns
        // a fresh ScenarioState.
        super(preferenceStore);
    }
}
