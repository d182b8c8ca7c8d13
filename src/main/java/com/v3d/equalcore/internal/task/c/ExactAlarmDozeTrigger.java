/*
 * Alarm trigger under request code 4020 that sets an exact wakeup alarm allowed to fire while the
 * device is idle, for criteria that need an exact time and authorize doze.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public class ExactAlarmDozeTrigger extends AlarmTrigger {

    public ExactAlarmDozeTrigger(Context context, PermissionContext permissionChecker, AlarmScheduler alarmHelper) {
        super(context, permissionChecker, alarmHelper, "com.v3d.equalone.TaskScheduler.EXACT_ALARM_DOZE", 4020);
    }

    @Override
    public boolean schedule(ScheduleCriteria scheduleCriteria) {

        EQLog.d("V3D-TASK-MANAGER", "Exact Alarm with idle requested (" + scheduleCriteria + ")");

        // Clean up alarm just in case onw has been already schedule
        cleanUp();

        PendingIntent pendingIntent = createPendingIntent();
        // next is on the elapsed-realtime clock that ELAPSED_REALTIME_WAKEUP uses, computed from
        // the wall-clock start timestamp.
        long next = alarmHelper.getNextAlarmElapsedTime(scheduleCriteria.getStartTimestamp());

        // Add alarm manager
        alarmHelper.setExactAlarmWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pendingIntent, context);
        // The two logs report the remaining delay, first against the wall clock and then against
        // elapsed realtime.
        EQLog.d("V3D-TASK-MANAGER", "Expected alarm with idle in " + (scheduleCriteria.getStartTimestamp() - System.currentTimeMillis()) + " ms");
        EQLog.d("V3D-TASK-MANAGER", "Expected alarm with idle in " + (next - alarmHelper.getElapsedRealtime()) + " ms");


        return true;

    }

    @Override
    public boolean canSchedule(ScheduleCriteria scheduleCriteria) {
        // Both conditions must hold; criteria needing an exact time without doze authorization are
        // left to ExactAlarmTrigger, whose check needs only the exact time.
        return scheduleCriteria.isExactTimeRequired() && scheduleCriteria.isDozeAuthorized();
    }

    /**
     * Hides Trigger.isAvailable; Trigger.create calls it before building this trigger.
     */
    public static boolean isAvailable() {
        // Always available
        return true;
    }
}
