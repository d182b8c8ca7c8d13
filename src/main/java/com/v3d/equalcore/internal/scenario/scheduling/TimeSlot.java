package com.v3d.equalcore.internal.scenario.scheduling;

/**
 * A time slot given by its absolute start time and its duration.
 */
public final class TimeSlot {

    /**
     * start is an absolute time in milliseconds, compared against System.currentTimeMillis by
     * DelayCalculator.
     */
    public final long start;
    public final long duration;

    /**
     * Initialize Timeslot
     *
     * @param start
     * @param duration
     */
    public TimeSlot(long start, long duration) {
        this.start = start;
        this.duration = duration;
    }

    /**
     * Get duration
     *
     * @return duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Get the end of the timeslot
     *
     * @return end
     */
    public long getEnd() {
        // The end is start plus duration; for example, start 1000 and duration 500 end at 1500.
        return start + duration;
    }

    /**
     * Get start of the timeslot
     *
     * @return start
     */
    public long getStart() {
        return start;
    }
}
