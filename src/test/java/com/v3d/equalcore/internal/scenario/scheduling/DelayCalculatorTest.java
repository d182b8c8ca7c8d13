package com.v3d.equalcore.internal.scenario.scheduling;

import static org.junit.Assert.*;

import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DelayCalculatorTest {

    private static final long WEEK = 7 * 24 * 3600000L;

    @Test
    public void adaptiveTimerFollowsRateWithinBounds() {
        DelayCalculator c = new DelayCalculator(new AdaptiveTimerConfig(true, 60, 600, 1200, 2, 300), new StepOptions(), new ArrayList<>());
        assertEquals(300000, c.getDelayForRate(4));
        assertEquals(600000, c.getDelayForRate(1));
        assertEquals(60000, c.getDelayForRate(100));
        assertEquals(300000, c.getDelayForRate(0));
        assertEquals(300000, c.getDelayForRate(0));
        assertEquals(600000, c.getDelayForRate(0));
        assertEquals(300000, c.getDelayForRate(0));
        assertEquals(30000, c.getConfiguredDelay(new PauseStepConfig(30, null)));
    }

    @Test
    public void randomPauseSpreadsIterationsOverTheWeek() {
        DelayCalculator c = new DelayCalculator(new AdaptiveTimerConfig(), new StepOptions(true, 4), new ArrayList<>());
        long d = c.getDelayWithOffset(false);
        assertTrue(d >= WEEK / 8 && d < WEEK / 8 + WEEK / 4);
        assertTrue(c.getDelayWithOffset(true) < WEEK / 4);
        assertTrue(c.isInPeriodNow());
        assertTrue(c.isPauseEnabled(true));
        assertFalse(new DelayCalculator(new AdaptiveTimerConfig(), new StepOptions(), new ArrayList<>()).isPauseEnabled(true));
    }

    @Test
    public void delaysWaitForTheNextSlot() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 2);
        DelayCalculator c = new DelayCalculator(new AdaptiveTimerConfig(), new StepOptions(),
                Collections.singletonList(new SchedulePeriod(cal.get(Calendar.DAY_OF_WEEK), "10:00", "11:00")));
        assertFalse(c.isInPeriodNow());
        long next = c.getNextPeriodDelay();
        assertTrue(next > 24 * 3600000L && next < 3 * 24 * 3600000L);
        long now = System.currentTimeMillis();
        long shifted = c.adjustDelayToPeriods(1800000L, now);
        assertEquals(1800000L, shifted - c.adjustDelayToPeriods(0, now));
        assertEquals(WEEK, c.adjustDelayToPeriods(3600000L + 1, now) - c.adjustDelayToPeriods(1, now));
    }
}
