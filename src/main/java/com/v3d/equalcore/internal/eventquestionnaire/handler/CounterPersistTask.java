/*
 * Extends a preference store so that clearing it also wipes the follow-up counters, using
 * FollowUpCounterStore.resetIfNeeded.
 */
package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.equalcore.internal.api.cache.PreferenceStore;

/**
 * Store whose clearing also resets the follow up counters
 */
  public class CounterPersistTask extends PreferenceStore {

    public final FollowUpCounterStore counter;

    /**
     * @param followUpCounterStore
     */
    public CounterPersistTask(FollowUpCounterStore followUpCounterStore) {
        super(null);
        this.counter = followUpCounterStore;
    }

    @Override
    public void clear() {
        super.clear();
        // Runs after the parent clear, and its boolean result is ignored, so a failed file delete
        // leaves the shared cached counters as they were.
        this.counter.resetIfNeeded();
    }

    public FollowUpCounterStore getCounter() {
        return counter;
    }
}
