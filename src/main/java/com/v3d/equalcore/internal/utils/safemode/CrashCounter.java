/*
 * Counts crashes recorded by V3DACRA since the start of a day a set number of days back, with two
 * windows fixed at construction. Both count methods pass the same arguments except the start date,
 * so the "recent" and "older" counts differ only in the window length given to the constructor.
 */
package com.v3d.equalcore.internal.utils.safemode;

import com.v3d.acra.V3DACRA;

import java.util.Calendar;
import java.util.Date;

/**
 * This object is designed to propose functions about crash
 * The goal is to isolate crash management and group similar functions.
 */
public class CrashCounter
{
    /**
     * This constant is used to define the number of days used to contains "recent" crashes.
     */
    public final int recentDays;
    /**
     * This constant is used to define the number of days used to contains "older" crashes.
     */
    public final int olderDays;

    /**
     *  Constructor
     * @param recentDays Number of days used to count recent crashes
     * @param olderDays Number of days used to count older crashes
     */
    public CrashCounter(int recentDays, int olderDays)
    {
        this.recentDays = recentDays;
        this.olderDays = olderDays;
    }

    /**
     * This method is used to get the number of recent crash
     * @return numbers of "recent" crashes
     */
    public int countRecentCrashes()
    {
        // Each call queries V3DACRA again, so the result changes as crashes are recorded or reset.
        return V3DACRA.getCountCrashes(true, -1 , startOfDay(recentDays), null);
    }

    /**
     * This method is used to get the number of older crash
     * @return numbers of "older" crashes
     */
    public int countOlderCrashes()
    {
        return V3DACRA.getCountCrashes(true, -1, startOfDay(olderDays), null);
    }

    private Date startOfDay(int days)
    {
        Calendar calendar = Calendar.getInstance();

        // Steps back whole calendar days in local time, e.g. days = 7 on a Wednesday at 15:30
        // gives the previous Wednesday, then the fields below truncate it to 00:00:00.000.
        calendar.add(Calendar.DAY_OF_YEAR,  -1 * days);

        // Truncating to midnight makes the window cover whole days, so a crash early on the
        // boundary day still counts; days = 0 means since today's midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
