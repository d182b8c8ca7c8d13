package com.v3d.equalcore.internal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Timestamp formatting for logs.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /** @return the epoch-millisecond timestamp as "yyyy-MM-dd HH:mm:ss.SSS" in the default time zone */
    public static String formatTimestamp(long timestamp, Locale locale) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale != null ? locale : Locale.US).format(new Date(timestamp));
    }
}
