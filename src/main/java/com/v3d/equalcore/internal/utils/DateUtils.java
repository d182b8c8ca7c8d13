/*
 * Formats epoch-millisecond timestamps as text and aligns or splits time spans. The rounding
 * helpers floor by integer division, and buildIntervals uses floorToMultiple and ceilToMultiple to
 * cut a span into resolution-aligned TimeRange pieces. daysBetween counts calendar days in the
 * default time zone, and splitIntoDays uses that count to size its array of day boundaries. Each
 * formatter is built per call, so no formatter state is shared between threads.
 */
package com.v3d.equalcore.internal.utils;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.TimeRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date utils
 *
 */
public class DateUtils {

    public static String formatTimestamp(long timestamp, Locale locale) {

        Date date = new Date(timestamp);
        return formatDateTime(date, locale);
    }

    public static String formatDateTime(Date date, Locale locale) {
        // No time zone is set, so the device default zone applies.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", locale);

        return simpleDateFormat.format(date);
    }

    public static String formatUtcTimestamp(final long timestamp, Locale locale) {

        TimeZone utcZone = TimeZone.getTimeZone("UTC");

        Date date = new Date(timestamp);

        // Digits are not pattern letters, so the milliseconds always print as the literal .000,
        // even when the timestamp has a non-zero millisecond part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000ZZZZZ", locale);
        simpleDateFormat.setTimeZone(utcZone);

        return simpleDateFormat.format(date);
    }

    public static long truncateToHour(long timestamp) {
        // Integer division drops the remainder, so this aligns on UTC hours rather than local
        // ones: 5400000 (01:30 UTC) becomes 3600000.
        return (timestamp / 3600000) * 3600000;
    }

    public static long truncateToDay(long timestamp) {
        // Unlike truncateToHour, this uses the default time zone, so the result is local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long floorToMultiple(long timestamp, long multiple) {
        // A multiple of zero throws ArithmeticException here and in every caller.
        return (timestamp / multiple) * multiple;
    }

    /**
     * Always adds a full multiple, so an exact multiple moves to the next one: 7200000 with
     * 3600000 gives 10800000. buildIntervals relies on this to keep advancing.
     */
    public static long ceilToMultiple(long timestamp, long multiple) {
        return floorToMultiple(timestamp, multiple) + multiple;
    }

    /**
     * Split the period [startTime, endTime[ into intervals aligned on the given resolution.
     */
    public static List<TimeRange> buildIntervals(long startTime, long endTime, long resolution) {

        // Initialize the final list
        List<TimeRange> intervals = new ArrayList<>();

        // Proceed each interval
        long current = startTime;
        // Example with resolution 3600000, start 5400000 and end 9000000: first [5400000,
        // 7200000], then [7200000, 9000000] with the end clipped by Math.min. current then reaches
        // 10800000 and the loop stops. startTime >= endTime gives an empty list.
        while (current < endTime) {

            // Add new interval
            TimeRange interval = new TimeRange(
                    Math.max(current, floorToMultiple(current, resolution)),
                    Math.min(ceilToMultiple(current, resolution), endTime)
            );
            intervals.add(interval);

            // Next iteration
            current = ceilToMultiple(current, resolution);

        }

        return intervals;
    }

    /**
     * Give the number of days between two dates.
     *
     * @return the number of days
     */
    public static int daysBetween(long mStartTime, long mEndTime) {
        // A reversed range yields 0 rather than a negative count.
        if (mStartTime > mEndTime) return 0;

        int nbDays = 0;
        java.util.Calendar startDate = java.util.Calendar.getInstance();
        java.util.Calendar endDate = java.util.Calendar.getInstance();
        startDate.setTimeInMillis(mStartTime);
        endDate.setTimeInMillis(mEndTime);

        if (startDate.get(java.util.Calendar.YEAR) == endDate.get(java.util.Calendar.YEAR)) {
            return Math.abs(startDate.get(java.util.Calendar.DAY_OF_YEAR)
                    - endDate.get(java.util.Calendar.DAY_OF_YEAR));
        }

        // With start not after end and the same-year case handled above, this swap runs whenever
        // the years differ, leaving the later date in startDate.
        if (endDate.get(java.util.Calendar.YEAR) > startDate.get(java.util.Calendar.YEAR)) {
            java.util.Calendar date = startDate;
            startDate = endDate;
            endDate = date;
        }

        int day1 = startDate.get(java.util.Calendar.DAY_OF_YEAR);

        // Add the length of every year before the later date's year
        while (startDate.get(java.util.Calendar.YEAR) > endDate.get(java.util.Calendar.YEAR)) {
            startDate.add(java.util.Calendar.YEAR, -1);
            nbDays += startDate.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
        }

        // Example: start 31 Dec 2023 (day 365), end 1 Jan 2024 (day 1). After the swap day1 is 1
        // and the loop adds 365 for 2023, giving 365 + 1 - 365 = 1.
        return nbDays + day1 - endDate.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Give an array of long containing every days in the interval between two dates
     */
    public static long[][] splitIntoDays(long startTime, long endTime) {

        // nbDays + 1 rows are built, one per calendar day touched, each holding a start and an
        // end.
        int nbDays = daysBetween(startTime, endTime);

        // Initialize the days list
        long[][] day = new long[nbDays+1][2];

        Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // Moving the calendar to the start day's midnight makes each later add land on the
        // following midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        for (int i = 0; i <= nbDays; i++) {

            day[i][0] = startTime;

            // The last row ends at endTime itself. Earlier rows end at the next midnight, which
            // becomes the next row's start: 22:00 to 02:00 the next day gives [22:00, midnight]
            // and [midnight, 02:00].
            if (i == nbDays) {
                day[i][1] = endTime;
            } else {
                calendar.add(Calendar.DATE, 1);
                day[i][1] = calendar.getTimeInMillis();

                startTime = calendar.getTimeInMillis();
            }
        }
        return day;
    }

}
