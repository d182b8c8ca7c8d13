package com.v3d.equalcore.internal.utils;

import java.util.List;

/**
 * First, last, min, max and average of a list of values; null for an empty or null list.
 */
public final class ListStatsUtils {

    private ListStatsUtils() {
    }

    public static <T> T first(List<T> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public static <T> T last(List<T> values) {
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public static Long max(List<Long> values) {
        Long max = null;
        if (values != null) {
            for (Long value : values) {
                if (value != null && (max == null || value > max)) {
                    max = value;
                }
            }
        }
        return max;
    }

    public static Long min(List<Long> values) {
        Long min = null;
        if (values != null) {
            for (Long value : values) {
                if (value != null && (min == null || value < min)) {
                    min = value;
                }
            }
        }
        return min;
    }

    /** Average of the values, 0 for an empty list. */
    public static double average(List<? extends Number> values) {
        double sum = 0;
        int count = 0;
        if (values != null) {
            for (Number value : values) {
                if (value != null) {
                    sum += value.doubleValue();
                    count++;
                }
            }
        }
        return count == 0 ? 0 : sum / count;
    }
}
