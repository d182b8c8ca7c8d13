/*
 * Declares a store of KPI events from which callers remove entries by passing a filter predicate.
 */
package com.v3d.equalcore.internal.provider;

import com.v3d.equalcore.internal.provider.events.EQKpiEventInterface;

public interface EventStore<T extends EQKpiEventInterface> {

    interface EventFilter<E> {
        boolean matches(E event);
    }

    /**
     * Remove events that match the filter
     */
    void removeEventsMatching(EventFilter<T> filter);
}
