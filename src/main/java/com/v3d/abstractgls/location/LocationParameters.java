package com.v3d.abstractgls.location;

/**
 * Class holding the Location Parameters.
 */
public class LocationParameters {
    /**
     * Priority values.
     */
    public enum Priority{
        HIGH_ACCURACY,
        BALANCED_POWER_ACCURACY,
        LOW_POWER,
        NO_POWER
    }

    /**
     * Priority to find the location.
     */
    public final Priority mPriority;

    /**
     * Interval between 2 updates.
     */
    public final long mInterval;

    /**
     * Default constructor.
     * @param priority The location accuracy
     * @param interval The interval
     */
    public LocationParameters(Priority priority, long interval) {
        mPriority = priority;
        // Neither value is checked. A null priority or a zero or negative interval reaches the
        // implementation unchanged. The unit is not fixed here.
        mInterval = interval;
    }

    /**
     * @return The interval
     */
    public long getInterval() {
        return mInterval;
    }

    /**
     * @return The priority (Accuracy)
     */
    public Priority getPriority() {
        return mPriority;
    }
}
