package com.orange.evdalor.common.scheduler.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.orange.evdalor.EvdaLorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import e.a.e.h.checker.CheckerHolder;
import settings.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAlarmReceiverTest {

    @Test
    public void checkerSchedulesDailyAlarmWhoseReceiverRecordsTheStat() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        app.finalizeAppBootstrap();
        // what the bootstrap runs after an install or upgrade
        CheckerHolder.getInstance().check();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AnalyticsAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        app.sendBroadcast(fired);
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = SettingsStore.getInstance(app).preferences;
        assertTrue(prefs.getLong("last_alarm_update_stat", 0) > 0);
    }
}
