package com.v3d.equalcore.internal.utils;

import java.util.Locale;

/**
 * Throughput helpers: bytes over milliseconds give kbit/s (bytes * 8 / ms).
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    /** Throughput in kbit/s, or 0 when there is no volume or no time. */
    public static double computeBitrateValue(Number bytes, Number timeMillis) {
        if (bytes == null || timeMillis == null || timeMillis.longValue() <= 0) {
            return 0d;
        }
        return bytes.doubleValue() * 8d / timeMillis.doubleValue();
    }

    /** Throughput in kbit/s, or null when there is no volume or no time. */
    public static Float computeBitrate(Number bytes, Number timeMillis) {
        if (bytes == null || timeMillis == null || timeMillis.longValue() <= 0) {
            return null;
        }
        return (float) computeBitrateValue(bytes, timeMillis);
    }

    public static double computeThroughput(Number bytes, Number timeMillis) {
        return computeBitrateValue(bytes, timeMillis);
    }

    /** Two decimals with a dot, or null for no value. */
    public static String formatDouble(Number value) {
        return value == null ? null : String.format(Locale.US, "%.2f", value.doubleValue());
    }
}
