/*
 * Alarm trigger under request code 4010 that sets an exact elapsed-realtime wakeup alarm at the
 * criteria's start time, replacing any alarm it set before.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class ExactAlarmTrigger extends AlarmTrigger {

    public ExactAlarmTrigger(Context context, PermissionContext permissionChecker, AlarmScheduler alarmHelper) {
        super(context, permissionChecker, alarmHelper, "com.v3d.equalone.TaskScheduler.exactAlarm", 4010);
    }

    @Override
    public boolean schedule(ScheduleCriteria scheduleCriteria) {

        EQLog.v("V3D-TASK-MANAGER", "Exact Alarm requested (" + scheduleCriteria + ")");

        // Clean up alarm just in case onw has been already schedule
        cleanUp();

        PendingIntent pendingIntent = createPendingIntent();
        // next is the elapsed-realtime value computed from the wall-clock start timestamp; the log
        // below subtracts the current elapsed time from it to show the delay.
        long next = alarmHelper.getNextAlarmElapsedTime(scheduleCriteria.getStartTimestamp());

        // Schedule exact alarm
        alarmHelper.setExactAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pendingIntent, context);

        EQLog.d("V3D-TASK-MANAGER", "Expected alarm in " + (next - alarmHelper.getElapsedRealtime()) + " ms");

        return true;
    }

    @Override
    public boolean canSchedule(ScheduleCriteria scheduleCriteria) {
        // Exact time is the only condition, so criteria that also authorize doze are accepted here
        // as well as by ExactAlarmDozeTrigger.
        return scheduleCriteria.isExactTimeRequired();
    }
}
