package com.v3d.equalcore.internal.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time utilities
 *
 */
public abstract class DateUtils {

    /**
     * Calculate the time in milliseconds of a specific time of day on
     * the next occurrence of a weekday, counted from the start of today.
     *
     * For example if today is wednesday
     * timeOfWeekdayMillis(Calendar.WEDNESDAY, "10:00") will return
     * the time of today 10:00
     *
     * @param weekday the weekday defined by {@link java.util.Calendar#DAY_OF_WEEK}
     * @param hhmm time of day, formatted as HH:mm
     * @return the time in milliseconds
     *
     * @throws java.text.ParseException if the hhmm is invalid.
     */
    public static long timeOfWeekdayMillis(int weekday, String hhmm) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Only hour and minute are used, so the date part of the parsed value does not matter.
        Date d = sdf.parse(hhmm);

        Calendar hourCal = Calendar.getInstance();
        hourCal.setTime(d);
        hourCal.set(Calendar.SECOND, 0);
        hourCal.set(Calendar.MILLISECOND, 0);

        long h = hourCal.get(Calendar.HOUR_OF_DAY) * 3600 * 1000;
        long m = hourCal.get(Calendar.MINUTE) * 60 * 1000;
        long sod = startOfToday();

        // For example, on a Wednesday, Friday and "10:00" give the start of today plus 2 days plus
        // 10 hours.
        return sod + daysUntilWeekday(weekday) + h + m;
    }

    public static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static int currentDayOfWeek() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static long daysUntilWeekday(int day) {
        int today = currentDayOfWeek();

        // Earlier weekdays wrap to next week: if today is Thursday (5), Monday (2) gives 7 - 5 + 2
        // = 4 days. Today's weekday gives 0, even if the requested time has already passed today.
        if (day < today) {
            day = ((7 - today) + day);
        } else {
            day = (day - today);
        }
        return day * 24 * 60 * 60 * 1000L;
    }



}
