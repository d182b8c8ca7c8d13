/*
 * Alarm trigger under request code 4000 for criteria that do not need an exact time; it cancels
 * its previous alarm, then sets a wakeup alarm on the elapsed-realtime clock.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class InexactAlarmTrigger extends AlarmTrigger {

    public InexactAlarmTrigger(Context context, PermissionContext permissionChecker, AlarmScheduler alarmHelper) {
        super(context, permissionChecker, alarmHelper, "com.v3d.equalone.TaskScheduler.inexactAlarm", 4000);
    }

    @Override
    public boolean schedule(ScheduleCriteria scheduleCriteria) {

        EQLog.v("V3D-TASK-MANAGER", "Inexact alarm requested (" + scheduleCriteria + ")");

        // Clean up alarm just in case onw has been already schedule
        cleanUp();

        PendingIntent pendingIntent = createPendingIntent();
        // next is the elapsed-realtime value computed from the wall-clock start timestamp, which
        // ELAPSED_REALTIME_WAKEUP expects.
        long next = alarmHelper.getNextAlarmElapsedTime(scheduleCriteria.getStartTimestamp());

        // Add alarm manager
        alarmHelper.setExactAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pendingIntent, context);


        // The first log measures the delay on the wall clock, the second on elapsed realtime.
        EQLog.d("V3D-TASK-MANAGER", "Expected alarm in " + (scheduleCriteria.getStartTimestamp() - System.currentTimeMillis()) + " ms");
        EQLog.d("V3D-TASK-MANAGER", "Expected alarm in " + (next - alarmHelper.getElapsedRealtime()) + " ms");

        return true;
    }

    @Override
    public boolean canSchedule(ScheduleCriteria scheduleCriteria) {
        // The negation of the exact-time check in both exact triggers, so any criteria fits either
        // this trigger or an exact one.
        return !scheduleCriteria.isExactTimeRequired();
    }
}
