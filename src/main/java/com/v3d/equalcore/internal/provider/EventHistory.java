package com.v3d.equalcore.internal.provider;

import java.util.ArrayList;

/**
 * Describe an event history.
 *
 * @param <T> the event type.
 */
public interface EventHistory<T extends EventHistory.TimedEntry> {

    /**
     * Get the events that happened between two moments in time.
     *
     * @param startTime start time for the event search.
     * @param endTime   end time for the event search.
     * @return an array containing the events.
     */
    ArrayList<T> getEventsBetween(long startTime, long endTime);

    /**
     * Reset the collection of events.
     */
    void reset();

    /**
     * Clear all the events from the internal container.
     */
    void clear();

    /**
     * Describe an event.
     */
    interface TimedEntry {

        /**
         * Get the timestamp of the beginning of the interval of the event.
         *
         * @return the timestamp.
         */
        long getStartTime();

        /**
         * Get the timestamp of the end of the interval of the event.
         *
         * @return the timestamp.
         */
        long getEndTime();

    }
}
