/*
 * Holds a time interval as start and end epoch milliseconds, with value equality on both bounds so
 * that equal ranges match as map keys, as in BucketSplitter's weight map.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRange {

    public final long startTimeInMillis;

    public final long endTimeInMillis;

    public TimeRange (final long start, final long end) {
        startTimeInMillis = start;
        endTimeInMillis = end;
    }

    /**
     * No order check is made, so an end before the start gives a negative duration; BucketSplitter
     * treats zero or less as having no weights.
     */
    public long getDurationInMillis() {
        return endTimeInMillis - startTimeInMillis;
    }

    public long getEndTimeInMillis() {
        return endTimeInMillis;
    }

    public long getStartTimeInMillis() {
        return startTimeInMillis;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance never equals a TimeRange.
        if (o == null || TimeRange.class != o.getClass()) return false;

        TimeRange that = (TimeRange) o;

        return startTimeInMillis == that.startTimeInMillis
                && endTimeInMillis == that.endTimeInMillis;
    }

    @Override
    public int hashCode() {
        int result = (int) (startTimeInMillis ^ (startTimeInMillis >>> 32));
        result = 31 * result + (int) (endTimeInMillis ^ (endTimeInMillis >>> 32));
        return result;
    }
    @Override
    public String toString() {
        // Dates are formatted with the default locale and time zone, next to the raw millisecond
        // values.
        final DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
        return "DurationBucket{" +
                "mStartTimeInMillis=" + startTimeInMillis + " (" + dateFormat.format(new Date(startTimeInMillis)) + ")" +
                ", mEndTimeInMillis=" + endTimeInMillis + " (" + dateFormat.format(new Date(endTimeInMillis)) + ")" +
                '}';
    }
}
