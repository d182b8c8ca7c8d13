package com.v3d.equalcore.internal.scenario.scheduling;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.utils.time.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Next delay handler class
 *
 */
public class DelayCalculator {

    private static final String TAG = "V3D-EQ-SCENARIO";

    private static final long MILLIS_PER_SECONDS = 1000L;
    /**
     * 7 days × 24 h × 3600 s × 1000 ms = 604800000.
     */
    private static final long MILLIS_PER_WEEK = 604800000L;

    public final List<SchedulePeriod> periods;
    public final AdaptiveTimerConfig timing;
    public final StepOptions iterationConfig;

    /**
     * Counts consecutive rate-less calls of computeDelayForRate. It is reset by a positive rate or
     * after passing the max iteration count.
     */
    public int counter = 0;

    /**
     * Constructor
     *
     * @param timing          timing
     * @param iterationConfig iteration config
     * @param periods         schedule periods
     */
    public DelayCalculator(
            AdaptiveTimerConfig timing,
            StepOptions iterationConfig,
            List<SchedulePeriod> periods) {
        this.timing = timing;
        this.iterationConfig = iterationConfig;
        this.periods = periods;
    }

    /**
     * Get the configured delay
     *
     * @param pause Pause step configuration contains the configured pause delay.
     * @return Configured delay
     */
    public long getConfiguredDelay(PauseStepConfig pause) {
        // The pause duration is read as seconds. A non-null pause bypasses both the adaptive timer
        // and the random spread.
        return computeDelay(pause, 0f, false);
    }

    /**
     * Get the delay to the next execution offset.
     *
     * @param keepOffset Whether the offset is to be kept for future delays.
     * @return Offset to next execution
     */
    public long getDelayWithOffset(boolean keepOffset) {
        // With keepOffset true the half-slot start offset is left out, so only the random part
        // within one slot remains.
        return computeDelay(null, 0f, keepOffset);
    }

    /**
     * Computes the delay from the given rate
     *
     * @param rate the rate
     * @return delay
     */
    public long getDelayForRate(float rate) {
        return computeDelay(null, rate, false);
    }

    /**
     * Compute the delay from a pause step, a rate or a random offset
     *
     * @return the delay the Scenario going to wait
     */
    private long computeDelay(PauseStepConfig pause, float rate, boolean keepOffset) {
        long currentTime = System.currentTimeMillis();
        long delay = 0;

        if (pause != null) {
            delay += pause.getDuration() * MILLIS_PER_SECONDS;
        }

        // The adaptive timer wins over the random iteration spread when both are enabled. With no
        // pause and neither enabled, the delay stays 0 before period adjustment.
        if (timing.isEnabled() && pause == null) { // If we have a pause duration, it takes precedence
            delay = computeDelayForRate(rate);
        } else if (iterationConfig.isEnabled() && pause == null) { // If we have a pause duration, it takes precedence
            delay = computeRandomDelay(keepOffset);
        }

        // The same currentTime is used for the adjustment, so the returned delay stays relative to
        // the instant this call began.
        delay = adjustDelayToPeriods(delay, currentTime);
        EQLog.v(TAG, "Delay calculated is " + delay);

        return delay;
    }

    /**
     * Compute delay for a rate
     *
     * @param rate
     * @return delay in milliseconds
     */
    private long computeDelayForRate(float rate) {
        long delay;
        EQLog.i(TAG, "counterTimer=" + counter + " + Max Iteration=" + timing.getMaxIteration());
        delay = timing.getDefaultTimer();
        if (rate <= 0) {
            // With no positive rate, the default delay is used until more than getMaxIteration
            // calls in a row. That call returns the max delay and restarts the count. For example,
            // max iteration 3 gives the default on calls 1 to 3 and the max delay on call 4.
            counter++;
            if (counter > timing.getMaxIteration()) {
                counter = 0;
                EQLog.i(TAG, "MAX TIMER has set, reset counter");
                delay = timing.getMaxTimer();
            }

        } else {
            counter = 0;
            // A higher rate gives a shorter delay. For example, GPS distance 600 and rate 2 give
            // 300, which is then clamped into the min to max range. All these values are in
            // seconds.
            delay = Math.round(timing.getGpsDistance() / rate);
            if (delay > timing.getMaxTimer()) {
                delay = timing.getMaxTimer();
            } else if (delay < timing.getMinTimer()) {
                delay = timing.getMinTimer();
            }
        }
        // The timer values are in seconds; the result is returned in milliseconds.
        return delay * MILLIS_PER_SECONDS;
    }

    /**
     * Add a random delay
     *
     * @param keepOffset Whether the offset is to be kept for future delays.
     * @return random delay
     */
    private long computeRandomDelay(boolean keepOffset) {
        long duration = getTotalPeriodDuration();
        int iterationCount = iterationConfig.getCount();

        long delay = 0;
        // Zero iterations or a zero total duration, which includes periods that fail to parse,
        // give no random delay.
        if (iterationCount > 0 && duration > 0) {
            // For example, 8 h of periods (28800000 ms) with 4 iterations give 7200000 ms slots.
            // The delay is then 3600000 plus a random value below 7200000.
            int timeSlot = (int) (duration / iterationCount);
            int offset = timeSlot / 2;
            if (!keepOffset) {
                // Start from the middle of the time slot.
                delay += offset;
            }
            delay += new Random().nextInt(timeSlot);
        }

        return delay;
    }

    /**
     * Checks if pause is enabled.
     *
     * @param stepPause Is step pause enabled
     * @return boolean
     */
    public boolean isPauseEnabled(boolean stepPause) {
        return stepPause && iterationConfig.isEnabled();
    }

    /**
     * Verify whether local time is within one of the given periods.
     *
     * @return true if the local time is within one of the given periods or if no period is given.
     */
    private boolean isInPeriod(long delay) throws ParseException {
        return isWithinPeriods(delay, periods);
    }

    /**
     * Sum of the durations of all given periods.
     */
    private long getTotalPeriodDuration() {
        try {
            // A period that fails to parse makes the total 0, which turns the random spread off.
            // An empty list sums to one week instead.
            return sumPeriodDurations(periods);
        } catch (ParseException ex) {
            return 0;
        }
    }


    /**
     * Adjusts a delay to the actual start of a schedule period or returns the unmodified delay.
     *
     * @param delay   The delay in milliseconds
     * @param current current time
     * @return Next delay
     */
    public long adjustDelayToPeriods(long delay, long current) {
        return adjustDelay(delay, current, periods);
    }

    /**
     * Skip a certain amount of time in the periods and adjust the result. The result will either be
     * a) the unmodified delay if no period is given or b) a value equal to the
     * remaining time *within* the period + the time until the next period.
     *
     * @param delay   The delay in milliseconds
     * @param current The current time in milliseconds.
     * @return time in milliseconds to the delayed time if the specified offset applied on the active
     * periods
     */
    private long adjustDelay(long delay, long current, List<SchedulePeriod> periods) {

        // Without periods the delay is returned unchanged. Otherwise it is spent only inside
        // periods, in time order. For example, 2 h of delay, a 1 h period starting in 3 h and the
        // next period starting in 10 h give 11 h.
        if (periods.size() > 0) {
            long remaining = delay;
            TimeSlot target = findNextPeriod(current);

            while (remaining >= 0) {
                // A delay exactly equal to the slot's length ends at that slot's end, because
                // timeLeft 0 does not move to the next slot.
                long timeLeft = remaining - target.getDuration();
                if (timeLeft > 0) {
                    remaining = timeLeft;
                    // The search resumes at this slot's end. A period ending exactly there is not
                    // picked again, since the end must be strictly after the target.
                    target = findNextPeriod(target.getEnd());
                } else {
                    // Converts the absolute point back to a delay from current.
                    delay = target.getStart() + remaining - current;
                    remaining = -1;
                }
            }
        }

        return delay;
    }

    /**
     * Check whether the execution is within a time slot
     *
     * @return true if the execution is within a time slot, false otherwise
     */
    public boolean isInPeriodNow() {
        try {
            // Offset 0 checks the present moment. A parse error counts as being outside every
            // period.
            return isInPeriod(0);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Gets the time to the next execution period.
     *
     * @return Time to execution period or 0.
     */
    private long timeUntilNextPeriod(List<SchedulePeriod> periods) {
        long currentTime = System.currentTimeMillis();

        if (periods.size() > 0) {
            // If now is inside a period, its start is clipped to now, so this returns 0.
            TimeSlot nextSlot = findNextPeriodInWeek(currentTime, 0, periods);
            // Returns the time difference to the next period's start.
            return nextSlot.getStart() - currentTime;
        }

        return 0;
    }

    /**
     * Finds the next time slot relative to the given time offset using the currently active
     * configuration.
     *
     * @param targetTime The offset from which to calculate a {@link TimeSlot}.
     * @return A TimeSlot describing the next time slot
     */
    private TimeSlot findNextPeriod(long targetTime) {
        return findNextPeriodInWeek(targetTime, 0, periods);
    }

    /**
     * Finds the next time slot, starting at the given week offset, relative to the given target
     * time
     *
     * @param targetTime time target
     * @param weeks      number of weeks
     * @param periods    calendar period
     * @return next time slot
     */
    private TimeSlot findNextPeriodInWeek(long targetTime, int weeks, List<SchedulePeriod> periods) {

        long weeksOffset = weeks * MILLIS_PER_WEEK;

        TimeSlot nextSlot = null;
        boolean parsed = false;
        for (SchedulePeriod period : periods) {
            long startTime;
            long endTime;
            try {
                long from = DateUtils.timeOfWeekdayMillis(period.getDay(), period.getStartTime()) + weeksOffset;
                // A period already under way is clipped to start at the target time, so the slot
                // covers only its remaining part.
                startTime = Math.max(from, targetTime);
                endTime = DateUtils.timeOfWeekdayMillis(period.getDay(), period.getEndTime()) + weeksOffset;
                parsed = true;
            } catch (ParseException e) {
                // A period that fails to parse is ignored here rather than failing the search.
                continue;
            }

            // Only periods ending after the target count. Among them, the one ending first becomes
            // the slot.
            if (endTime > targetTime) {

                // If we didn't assign a slot yet OR the period ends before the current slot,
                // we should take the period's extents as the new time slot.
                if (nextSlot == null || endTime < nextSlot.getEnd()) {
                    nextSlot = new TimeSlot(startTime, endTime - startTime);
                }
            }
        }

        // If no period could be parsed, an unbounded slot starting at the target time is used.
        if (nextSlot == null && !parsed) {
            return new TimeSlot(targetTime, Long.MAX_VALUE);
        }
        // If no time slot was found for this week, get the next week's configured time slots.
        if (nextSlot == null) {
            // Each call looks one more week ahead until some period ends after the target time.
            nextSlot = findNextPeriodInWeek(targetTime, weeks + 1, periods);
        }
        return nextSlot;
    }

    /**
     * Gets the day of the week for a given time
     *
     * @param time
     * @return day of week
     */
    private int getDayOfWeek(long time) {
        // Get the weekday
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 in the default time zone. This
        // is compared with SchedulePeriod.getDay.
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets the time to the next execution period, 0 means the scheduler should already be in such a
     * period
     *
     * @return time to the next execution period
     */
    public long getNextPeriodDelay() {
        return timeUntilNextPeriod(periods);
    }

    /**
     * Sum all periods durations
     *
     * @param periods list of period
     * @return sum of each period duration
     */
    public long sumPeriodDurations(List<SchedulePeriod> periods) throws ParseException {

        // An empty list stands for one full week, so the random spread then covers the whole week.
        long duration = 0L;

        if (periods.size() > 0) {
            for (SchedulePeriod period : periods) {

                long start = DateUtils.timeOfWeekdayMillis(period.getDay(), period.getStartTime());
                long end = DateUtils.timeOfWeekdayMillis(period.getDay(), period.getEndTime());
                duration += end - start;
            }
            return duration;
        }

        // Return one week by default.
        return MILLIS_PER_WEEK;
    }

    /**
     * Determines whether local time offset to the specified offset is within configured periods.
     *
     * @param offset Offset to local time.
     * @param periods List of period
     * @return true if the offsetted local time is within the periods configured, false otherwise.
     * @throws ParseException If the periods could not be parsed
     */
    private boolean isWithinPeriods(long offset, List<SchedulePeriod> periods) throws ParseException {

        // The check is made at now plus offset, not at now.
        long currentTime = System.currentTimeMillis() + offset;
        int day = getDayOfWeek(currentTime);

        for (SchedulePeriod schedulePeriod : periods) {
            long start = DateUtils.timeOfWeekdayMillis(schedulePeriod.getDay(), schedulePeriod.getStartTime());
            long end = DateUtils.timeOfWeekdayMillis(schedulePeriod.getDay(), schedulePeriod.getEndTime());
            // Check if current time is within the configured period.
            if (currentTime >= start && currentTime <= end) {
                return true;
            }
            // On the period's day, check the same period one week earlier.
            if (schedulePeriod.getDay() == day &&
                    currentTime >= start - MILLIS_PER_WEEK && currentTime <= end - MILLIS_PER_WEEK) {
                return true;
            }
        }

        // Without any configured period, the time is always within a period.
        return periods.size() == 0;
    }
}
