/*
 * Wraps the system AlarmManager behind one shared instance, through which callers set, cancel and
 * time alarms. Each alarm method looks up AlarmManager from the given Context and does nothing if
 * that lookup returns null. getNextAlarmElapsedTime turns a wall-clock target into the
 * elapsed-realtime time base that ELAPSED_REALTIME alarm types expect.
 */
package com.v3d.equalcore.internal.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.v3d.android.library.logger.EQLog;

/**
 * Alarm scheduler allow to trigger AlarmManager using local calls
 */
public class AlarmScheduler {

    // Static instance
    public static AlarmScheduler instance = new AlarmScheduler();

    /**
     * @return instance
     */
    public static AlarmScheduler getInstance() {
        return instance;
    }

    public long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep; this is the time base of ELAPSED_REALTIME
        // alarms.
        return SystemClock.elapsedRealtime();
    }

    public void setExactAlarm(int type, long triggerAtTime, PendingIntent pendingIntent, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // setExact asks the system not to batch or defer the alarm; how triggerAtTime is read
            // depends on type.
            alarmManager.setExact(type, triggerAtTime, pendingIntent);
        }

    }

    public void setExactAlarmWhileIdle(int type, long triggerAtTime, PendingIntent pendingIntent, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Unlike setExact, this variant may also fire while the device is in Doze idle mode.
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtTime, pendingIntent);
        }
    }

    public void cancelAlarm(PendingIntent pendingIntent, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Removes any alarm registered with a PendingIntent matching the given one.
            alarmManager.cancel(pendingIntent);
        }

    }

    /**
     * @param nextAlarmTimeMillis : given time in milliseconds since 01/01/1970
     * @return elapsedTime in milliSeconds
     */
    public long getNextAlarmElapsedTime(long nextAlarmTimeMillis) {
        // Get next alarm as elapsed time
        long timestampDiff = nextAlarmTimeMillis - System.currentTimeMillis();
        // Example: a target 60,000 ms ahead in wall time, with elapsedRealtime at 500,000, gives
        // 560,000; a target in the past gives a value earlier than now.
        long nextAlarmElapsedRealtime = SystemClock.elapsedRealtime() + timestampDiff;

        EQLog.v("EXAMPLECORP-EQ-ALARM-UTIL",
                "next alarm will be launched in  = " +
                        (nextAlarmElapsedRealtime - SystemClock.elapsedRealtime()));
        return nextAlarmElapsedRealtime;
    }
}
