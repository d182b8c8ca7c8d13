/*
 * Base for triggers that fire through an alarm: each subclass supplies a fixed broadcast action
 * and request code, and this class turns them into the PendingIntent used both to schedule and to
 * cancel the alarm. Subclasses call cleanUp, then createPendingIntent, then hand that intent to
 * the AlarmScheduler.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.trigger.utils.SchedulerAlarmReceiver;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public abstract class AlarmTrigger extends Trigger {

    public final AlarmScheduler alarmHelper;
    public final String action;
    public final int requestCode;

    public AlarmTrigger(Context context, PermissionContext permissionChecker, AlarmScheduler alarmHelper, String action, int requestCode) {
        super(context, permissionChecker);
        this.alarmHelper = alarmHelper;
        this.action = action;
        this.requestCode = requestCode;
    }

    public int getId() {
        return requestCode;
    }

    @Override
    public void cleanUp() {
        EQLog.v("V3D-TASK-MANAGER", "cleanUp");
        // Rebuilding the intent with the same action, receiver and request code gives a
        // PendingIntent the alarm service treats as equal, so the alarm set earlier is the one
        // cancelled.
        final PendingIntent pendingIntent = createPendingIntent();
        alarmHelper.cancelAlarm(pendingIntent, context);
    }

    public PendingIntent createPendingIntent() {
        Intent intentAlarm = new Intent(context, SchedulerAlarmReceiver.class);
        intentAlarm.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intentAlarm, PendingIntent.FLAG_IMMUTABLE);
    }

    abstract public boolean schedule(ScheduleCriteria scheduleCriteria);

    abstract public boolean canSchedule(ScheduleCriteria scheduleCriteria);
}
