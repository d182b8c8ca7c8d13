package com.v3d.equalcore.internal.guard.rules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.v3d.equalcore.internal.engine.guard.ProtectionListener;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.rule.config.SchedulingConfig;
import com.v3d.equalcore.internal.utils.time.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Guard rule 1003: outside the configured weekly periods the collection pauses; the period's start alarm resumes it. */
@RunWith(RobolectricTestRunner.class)
public class SchedulingRuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> actions = new ArrayList<>();

    @Test
    public void outsideThePeriodsProtectionIsOnUntilThePeriodStarts() throws Exception {
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1) % 7 + 1; // the day after tomorrow
        ArrayList<SchedulePeriod> periods = new ArrayList<>(List.of(new SchedulePeriod(day, "10:00", "12:00")));
        ProtectionListener listener = new ProtectionListener() {
            public void onProtectionChanged(ProtectionRule r, int action) { actions.add(action); }
            public boolean onAlert(ProtectionRule r, int action) { return true; }
        };
        SchedulingRule disabled = new SchedulingRule(app, listener, new SchedulingConfig(false, periods));
        assertEquals(2, disabled.start());
        assertEquals(0, actions.size());

        SchedulingRule rule = new SchedulingRule(app, listener, new SchedulingConfig(true, periods));
        assertEquals(0, rule.start());
        assertEquals(List.of(255), actions);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm start = alarms.getNextScheduledAlarm();
        assertEquals(DateUtils.timeOfWeekdayMillis(day, "10:00"), start.getTriggerAtMs());
        // the period starts: monitoring resumes
        start.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(255, 266), actions);
        assertEquals(2, rule.getState());
        rule.stop();
        assertEquals(1, rule.getState());
    }
}
