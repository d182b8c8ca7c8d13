/*
 * Schedules exact wake-up alarms for the start and end of one weekly SchedulePeriod and turns them
 * into listener callbacks. startAlarms computes both times, pushes any time already past forward
 * by a week, arms AlarmManager with broadcasts whose action embeds the timestamp, and registers
 * one receiver per action. When a broadcast arrives, the matching receiver calls
 * AlarmListener.onAlarm with 101 for the start and 102 for the end. The startTimestamp,
 * stopTimestamp and registered fields are shared state: action strings are rebuilt from the
 * timestamps, so cancelling has to happen before they are overwritten. isOnMonitoring separately
 * answers whether the current time lies inside the period.
 */
package com.v3d.equalcore.internal.guard.rules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.rule.config.SchedulePeriod;
import com.v3d.equalcore.internal.utils.DateFormatter;
import com.v3d.equalcore.internal.utils.PendingIntentUtils;
import com.v3d.equalcore.internal.utils.time.DateUtils;

import java.text.ParseException;
import java.util.Locale;

/**
 * This class allows to :
 * <ul>
 *     <li>schedule some alarm to notify on or off monitoring</li>
 *     <li>start or stop alarms</li>
 *     <li>check if current status is on monitoring</li>
 * </ul>
 */
public class AlarmScheduler {

    public final Context context;
    public SchedulePeriod schedule;
    /**
     * Time of the currently armed start alarm, 0 until startAlarms runs. getStartAction reads it,
     * so it also decides which alarm cancelAlarms will cancel.
     */
    public long startTimestamp = 0;
    public long stopTimestamp = 0;
    public AlarmListener listener;
    /**
     * True only between a completed startAlarms and the next cancel or stop. cancelAlarm checks it
     * so that receivers are unregistered only when they were registered.
     */
    public boolean registered = false;

    public AlarmScheduler(Context context, SchedulePeriod schedule, AlarmListener listener) {
        this.context = context;
        this.schedule = schedule;
        this.listener = listener;
    }

    private String getStartAction() {
        // Appending the timestamp gives each armed alarm its own action, so the receiver filter
        // and the PendingIntent match exactly one scheduled occurrence.
        return context.getPackageName() + ".internal.guard.rules" + ".scheduling.START" + String.valueOf(startTimestamp);
    }

    private String getStopAction() {
        return context.getPackageName() + ".internal.guard.rules" + ".scheduling.STOP" + String.valueOf(stopTimestamp);
    }

    /**
     * Receiver for the scheduled start action
     */
    public final BroadcastReceiver startReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            EQLog.d("V3D-EQ-GUARD-ENGINE", "onReceive() : " + (intent != null ? intent.getAction() : null));
            // 101 tells the listener that the period has started.
            listener.onAlarm(101);
        }
    };

    /**
     * Receiver for the scheduled stop action
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            EQLog.d("V3D-EQ-GUARD-ENGINE", "onReceive() : " + (intent != null ? intent.getAction() : null));
            // 102 tells the listener that the period has ended.
            listener.onAlarm(102);
        }
    };

    public boolean isOnMonitoring() {
        long startPeriodTimestamp;
        long stopPeriodTimestamp;
        try {
            startPeriodTimestamp = DateUtils.timeOfWeekdayMillis(schedule.getDay(),schedule.getStartTime());
            stopPeriodTimestamp = DateUtils.timeOfWeekdayMillis(schedule.getDay(),schedule.getEndTime());
        } catch (ParseException e) {
            EQLog.w("V3D-EQ-GUARD-ENGINE",e.getLocalizedMessage());
            // A period that cannot be parsed counts as on monitoring rather than off.
            return true;
        }
        EQLog.v("V3D-EQ-GUARD-ENGINE","startPeriodTimestamp: "+ DateFormatter.formatTimestamp(startPeriodTimestamp,Locale.getDefault()) + ", current: "+ DateFormatter.formatTimestamp(System.currentTimeMillis(), Locale.getDefault())+", stopPeriodTimestamp: "+DateFormatter.formatTimestamp(stopPeriodTimestamp,Locale.getDefault()));
        // Both bounds are exclusive, so at exactly the start or stop millisecond the result is
        // false.
        if(startPeriodTimestamp < System.currentTimeMillis() &&  System.currentTimeMillis() < stopPeriodTimestamp) {
            EQLog.w("V3D-EQ-GUARD-ENGINE","On monitoring");
            return true;
        } else {
            EQLog.w("V3D-EQ-GUARD-ENGINE","Not on monitoring");
            return false;
        }

    }

    public void startAlarms() throws ParseException {
        EQLog.v("V3D-EQ-GUARD-ENGINE","start Alarm");
        // This runs before the timestamp fields change, because the old actions can only be
        // rebuilt from the old timestamps. After they change, the previous alarms could no longer
        // be matched and their receivers could not be unregistered.
        cancelAlarms();
        long startTime = DateUtils.timeOfWeekdayMillis(schedule.getDay(),schedule.getStartTime());
        long stopTime = DateUtils.timeOfWeekdayMillis(schedule.getDay(),schedule.getEndTime());
        // 604800000 ms is seven days, so a start time that has already passed moves to the same
        // weekday and time next week. The end time is checked and shifted independently.
        if(startTime < System.currentTimeMillis()) {

            // alarm date is obsolete, set it to next week
            startTime = startTime + 604800000L;
        }
        // This is assigned before getStartAction is called, so the logged action, the alarm and
        // the receiver filter all carry the new timestamp.
        startTimestamp = startTime;
        EQLog.d("V3D-EQ-GUARD-ENGINE", "set Start Alarm on timestamp : "+ DateFormatter.formatTimestamp(startTime,Locale.getDefault()) + " ("+getStartAction()+")");
        scheduleAlarm(getStartAction(),true,startTime);
        if(stopTime < System.currentTimeMillis()) {
            // alarm date is obsolete, set it to next week
            stopTime = stopTime + 604800000L;
        }
        EQLog.d("V3D-EQ-GUARD-ENGINE","set Stop Alarm on timestamp : "+DateFormatter.formatTimestamp(stopTime,Locale.getDefault()));
        stopTimestamp = stopTime;
        scheduleAlarm(getStopAction(),true,stopTime);
        // The receivers are registered with filters for the exact timestamped actions, so only
        // this scheduler's current alarms reach them.
        context.registerReceiver(startReceiver,new IntentFilter(getStartAction()));
        context.registerReceiver(stopReceiver,new IntentFilter(getStopAction()));
        registered = true;
    }

    public void stopAlarms() {
        EQLog.d("V3D-EQ-GUARD-ENGINE","stop Alarms");
        try {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered. Catching it lets stopAlarms run twice or before startAlarms. Only
            // the receivers are detached here; cancelAlarms is the path that also cancels the
            // AlarmManager entries.
            context.unregisterReceiver(stopReceiver);
        } catch(IllegalArgumentException e) {
            EQLog.w("V3D-EQ-GUARD-ENGINE",e.getMessage());
        }
        try {
            context.unregisterReceiver(startReceiver);
        } catch(IllegalArgumentException e) {
            EQLog.w("V3D-EQ-GUARD-ENGINE",e.getMessage());
        }
        registered = false;
    }

    /**
     * Schedule an alarm
     * @param wakeup whether the alarm wakes the device up
     * @param timestamp wall clock time of the alarm
     */
    private void scheduleAlarm(String alarmAction, boolean wakeup, long timestamp) {
        // A timestamp that is not strictly in the future is only logged, and no alarm is set.
        if(System.currentTimeMillis() < timestamp) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(alarmAction);
            // Uses request code 0 with FLAG_UPDATE_CURRENT. Because the action differs for each
            // timestamp, each occurrence gets its own PendingIntent. A null result is only logged.
            PendingIntent scheduledIntent = PendingIntentUtils.recreateBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (scheduledIntent != null) {
                if (wakeup) {
                    // setExact fires at the given wall clock time, and RTC_WAKEUP also wakes the
                    // device. Every caller in this class passes wakeup true.
                    am.setExact(AlarmManager.RTC_WAKEUP, timestamp, scheduledIntent);
                } else {
                    am.setExact(AlarmManager.RTC, timestamp, scheduledIntent);
                }
                EQLog.d("V3D-EQ-GUARD-ENGINE", "Alarm set");
            } else {
                EQLog.w("V3D-EQ-GUARD-ENGINE", "Don't launch alarm : alarmIntent is null");
            }
        } else {
            EQLog.w("V3D-EQ-GUARD-ENGINE","Don't launch alarm : date is obsolete");
        }

    }

    /**
     * Cancel the Alarm if already scheduled
     */
    public void cancelAlarms() {
        cancelAlarm(getStartAction(),startReceiver);
        cancelAlarm(getStopAction(),stopReceiver);
        registered = false;
    }

    private void cancelAlarm(String alarmAction, BroadcastReceiver receiver) {
        EQLog.v("V3D-EQ-GUARD-ENGINE", "cancelAlarm() : " + alarmAction);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(alarmAction);
        // Rebuilding a broadcast PendingIntent with the same action and request code 0 lets
        // AlarmManager.cancel match the one armed by scheduleAlarm.
        am.cancel(PendingIntentUtils.recreateBroadcast(context, 0, alarmIntent, 0));
        // Guarded by registered so that unregisterReceiver is not called on a receiver that was
        // never registered.
        if(receiver != null && registered) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface AlarmListener {
        /**
         * Called with 101 when the start alarm fires and 102 when the stop alarm fires.
         */
        void onAlarm(int alarmType);
    }
}
