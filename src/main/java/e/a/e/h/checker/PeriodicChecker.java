package e.a.e.h.checker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.orange.evdalor.common.scheduler.alarm.AnalyticsAlarmReceiver;

import android.app.job.JobScheduler;
import android.content.Context;

import app.analytics.AbstractAnalytics;

import com.orange.evdalor.EvdaLorApp;

import app.settings.SettingsConfigManager;

import java.util.Calendar;

/**
 * Checker that stores its creation date as the alarm start date.
 *
 */
public class PeriodicChecker extends AbstractAnalytics implements Checker {

    /**
     * Captured at construction, so the stored start date is the moment this checker was created.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * Writes the start date to settings as a side effect; EvdaLorApp.appContext must be set
     * before construction.
     */
    public PeriodicChecker() {
        SettingsConfigManager.getInstance().setAlarmStatDate(calendar);
        JobScheduler jobScheduler = (JobScheduler)EvdaLorApp.appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Schedules the daily analytics alarm, first run one day after the start date.
     */
    @Override
    public void check() {
        Context context = EvdaLorApp.appContext;
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AnalyticsAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
