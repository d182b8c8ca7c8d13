package com.v3d.equalcore.internal.services.application.statistics;

import com.v3d.equalcore.internal.provider.EventHistory;

import java.util.ArrayList;

/**
 * Converts volume buckets into the distinct time periods they cover.
 */
public class PeriodDetector {

    /**
     * Returns distinct (start, end) pairs in first-seen order and skips null entries. Overlapping
     * or adjacent periods are not merged. The contains check makes this quadratic in the bucket
     * count. Empty input gives an empty list.
     */
    public ArrayList<Period> toPeriods(ArrayList<EventHistory.TimedEntry> volumeBuckets) {

        ArrayList<Period> periods = new ArrayList<Period>();

        for (EventHistory.TimedEntry timedEntry : volumeBuckets) {
            if (timedEntry != null) {
                Period period = toPeriod(timedEntry);

                if (!periods.contains(period)) {
                    periods.add(period);
                }

            }
        }

        return periods;
    }

    private Period toPeriod(EventHistory.TimedEntry timedEntry) {
        return new Period(timedEntry.getStartTime(), timedEntry.getEndTime());
    }

    /**
     * Value type. equals and hashCode both use start and end, so duplicates are detected by value.
     */
    public static class Period {

        public final long startInMillis;
        public final long endInMillis;

        public Period(long startInMillis, long endInMillis) {
            this.startInMillis = startInMillis;
            this.endInMillis = endInMillis;
        }

        public long getEndInMillis() {
            return endInMillis;
        }

        public long getStartInMillis() {
            return startInMillis;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Period period = (Period) o;

            return startInMillis == period.startInMillis
                    && endInMillis == period.endInMillis;
        }

        @Override
        public int hashCode() {
            // Each long is folded into an int by xoring its high and low 32 bits, the same fold
            // Long.hashCode uses.
            int result = (int) (startInMillis ^ (startInMillis >>> 32));
            result = 31 * result + (int) (endInMillis ^ (endInMillis >>> 32));
            return result;
        }

        @Override
        public String toString() {
            return "Period{" +
                    "startInMillis=" + startInMillis +
                    ", endInMillis=" + endInMillis +
                    '}';
        }
    }
}
