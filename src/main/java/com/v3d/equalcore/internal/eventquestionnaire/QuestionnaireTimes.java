/*
 * Computes the timestamps that drive when an event questionnaire or its follow-ups may be shown.
 * Launch dates come from the dated cells of a trigger set or of follow-up params, and expiry adds
 * a validity duration or a delay in seconds. Display times sit on a grid of fixed periods aligned
 * to the launch date: floorToPeriod finds the period start at or before a time, and
 * offsetFromLaunch moves to the next start, or to the launch itself while that is still ahead. All
 * values are epoch milliseconds, and a missing launch date yields null expiries and disables the
 * alignment.
 */
package com.v3d.equalcore.internal.eventquestionnaire;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.schedule.params.CellScheduleParams;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Utility class to homogenize time checks and transformations
 *
 * Contains methods to get a specific date, find when the trigger (question pop-up / display) should happen
 * or if it should happen at all
 */
public class QuestionnaireTimes {
    /**
     * Midnight of the current day in the default time zone; it serves as the day key for display
     * counts and history purges.
     */
    public static long startOfDayMillis() {
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Example with a 3600 s delay and launch at 5,400,000 ms: at 10,000,000 the period start is
     * 9,000,000 and the result is 12,600,000. At 2,000,000 the start of 1,800,000 precedes launch,
     * so 5,400,000 is returned.
     */
    public static long nextDisplayTime(long currentTimeMillis, CellSet config) {
        long start = periodStart(currentTimeMillis, config);
        Long launchDate = QuestionnaireTimes.getLaunchDate(config);
        return offsetFromLaunch(start, config.getRedisplayDelay(), launchDate);
    }

    public static long periodStart(long fromTimeMillis, CellSet config) {
        return floorToPeriod(fromTimeMillis, config.getRedisplayDelay(), QuestionnaireTimes.getLaunchDate(config));
    }

    /**
     * Checks if this trigger will have time to reach display
     * @param nextDisplay display time
     * @param config config
     */
    public static boolean isBeforeLaunch(long nextDisplay, CellSet config) {
        Long expirationDate = QuestionnaireTimes.getExpiryDate(config);
        // Compares against the expiry date, not the launch date; the result is false when no dated
        // trigger provides a launch date.
        return expirationDate != null && nextDisplay < expirationDate;
    }

    public static boolean isBeforeFollowUpLaunch(long nextDisplay, CellScheduleParams config) {
        Long expirationDate = QuestionnaireTimes.getFollowUpExpiryDate(config);
        return expirationDate != null && nextDisplay < expirationDate;
    }

    /** Gets the Launch (start; start date) of a trigger set */
    public static Long getLaunchDate(CellSet config) {
        return QuestionnaireTimes.findLastDate(config.getTriggers());
    }

    public static Long getFollowUpLaunchDate(CellScheduleParams config) {
        return QuestionnaireTimes.findLastDate(config.getCells());
    }

    public static long nextFollowUpTime(long fromTimeMillis, CellScheduleParams config) {
        return floorToPeriod(fromTimeMillis, config.getInterval(), getFollowUpLaunchDate(config));
    }

    /**
     * periodLength uses long arithmetic, so large second counts do not overflow int. The launch
     * remainder shifts the grid so that period starts fall on launchDate plus whole periods; if
     * the shifted start lies after time, one period is stepped back. Example: period 3,600,000,
     * launch 5,400,000 and time 8,000,000 give 7,200,000 + 1,800,000 = 9,000,000, which is later,
     * so 5,400,000 is returned. A zero or negative period, or no launch date, returns time
     * unchanged.
     */
    public static long floorToPeriod(long time, int secsPeriod, Long launchDate) {
        if (secsPeriod > 0 && launchDate != null) {
            long periodLength = secsPeriod * 1000L;
            long offsetFromLaunch = launchDate % periodLength;
            long floorPeriod = (time - (time % periodLength) + offsetFromLaunch);
            return floorPeriod > time ? floorPeriod - periodLength : floorPeriod;
        } else {
            return time;
        }
    }

    public static long timeUntilExpiry(long now, CellSet set) {
        Long expirationDate = QuestionnaireTimes.getExpiryDate(set);
        // Zero when no launch date exists; negative once the expiry has passed.
        return expirationDate == null ? 0 : (expirationDate - now);
    }

    public static long nextFollowUpDisplayTime (long now, CellScheduleParams config) {
        long timeFollowUpPeriodStart = QuestionnaireTimes.nextFollowUpTime(now, config);
        Long followUpLaunchDate = QuestionnaireTimes.getFollowUpLaunchDate(config);

        return QuestionnaireTimes.offsetFromLaunch(timeFollowUpPeriodStart, config.getInterval(), followUpLaunchDate);
    }

    /**
     * Before launch, the launch date itself is the next time; otherwise the result is the start of
     * the following period.
     */
    public static long offsetFromLaunch(long nextFollowUpTime, int secsPeriod, Long launchDate) {
        if (launchDate != null && nextFollowUpTime < launchDate) {
            return launchDate;
        } else {
            return nextFollowUpTime + secsPeriod * 1000L;
        }
    }

    public static Long findLastDate(List<CellMatch> config) {
        Long launchDate = null;
        // The date of the last dated cell in list order wins, not the latest date. Cells with a
        // null date are skipped, and null is returned if none has a date.
        for (CellMatch datedCell : config) {
            if (datedCell instanceof DatedCell) {
                DatedCell casted = (DatedCell)datedCell;
                if (casted.getDate() != null) {
                    launchDate = casted.getDate().getTime();
                }
            }
        }
        return launchDate;
    }

    /**
     * @param config the config
     * @return the upper date where the trigger will be removed
     */
    public static Long getExpiryDate(CellSet config) {
        Long launchDate = QuestionnaireTimes.getLaunchDate(config);
        // validityDuration is in seconds; multiplying by 1000L keeps the sum in long milliseconds.
        return launchDate == null ? null : launchDate + config.getValidityDuration() * 1000L;
    }

    public static Long getFollowUpExpiryDate(CellScheduleParams config) {
        Long launchDate = getFollowUpLaunchDate(config);
        // Follow-up expiry counts its delay in seconds from the follow-up launch date.
        return launchDate == null ? null : launchDate + config.getDelay() * 1000L;
    }
}
