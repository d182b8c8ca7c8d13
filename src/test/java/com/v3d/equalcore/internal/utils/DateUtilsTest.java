package com.v3d.equalcore.internal.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class DateUtilsTest {

    @Test
    public void utcTimestampKeepsAfternoonHours() {
        // 2024-01-01 15:30:00 UTC
        String formatted = DateUtils.formatUtcTimestamp(1704123000000L, Locale.US);
        assertTrue(formatted, formatted.startsWith("2024-01-01T15:30:00.000"));
    }
}
