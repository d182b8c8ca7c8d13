/*
 * Common base of all triggers, holding the context and permission checker, plus static helpers for
 * trigger ids. Ids come in pairs sharing an even base id; create maps each base id to its concrete
 * trigger, building the alarm variants with the AlarmScheduler from getInstance.
 */
package com.v3d.equalcore.internal.task.c;

import android.content.Context;

import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.AlarmScheduler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

public abstract class Trigger implements Schedulable {

    public final Context context;
    public final PermissionContext permissionChecker;

    public Trigger(Context context, PermissionContext permissionChecker) {
        this.context = context;
        this.permissionChecker = permissionChecker;
    }

    /**
     * Returns null for any id other than the five listed, including odd partner ids such as 3001,
     * since each isAvailable shown returns true.
     */
    public static Schedulable create(Context context, int triggerId, PermissionContext permissionChecker) {

        switch (triggerId) {
            case 3000:
                if (JobTrigger.isAvailable()) {
                    return new JobNoNetworkTrigger(context, permissionChecker);
                }
                break;
            case 3010:
                if (JobTrigger.isAvailable()) {
                    return new JobNetworkTrigger(context, permissionChecker);
                }
                break;
            case 4000:
                if (InexactAlarmTrigger.isAvailable()) {
                    return new InexactAlarmTrigger(context, permissionChecker, AlarmScheduler.getInstance());
                }
                break;
            case 4010:
                if (ExactAlarmTrigger.isAvailable()) {
                    return new ExactAlarmTrigger(context, permissionChecker, AlarmScheduler.getInstance());
                }
                break;
            case 4020:
                if (ExactAlarmDozeTrigger.isAvailable()) {
                    return new ExactAlarmDozeTrigger(context, permissionChecker, AlarmScheduler.getInstance());
                }
                break;
        }

        return null;
    }

    public static int getPairedId(int triggerId) {
        // Flips the lowest bit: 3000 gives 1 + 3000 = 3001, and 3001 gives 0 + 3000 = 3000.
        return (triggerId + 1) % 2 + getBaseId(triggerId);
    }

    public static int getBaseId(int triggerId) {
        // Clears the lowest bit of a non-negative id, e.g. 3011 - 1 = 3010, while even ids come
        // back unchanged.
        return triggerId - triggerId % 2;
    }

    public static boolean isAvailable() {
        return true;
    }

    public boolean isScheduled() {
        // Default used by the alarm triggers, and by JobTrigger when no JobScheduler is available.
        return false;
    }

    public abstract int getId();

    public abstract void cleanUp();

    public abstract boolean canSchedule(ScheduleCriteria scheduleCriteria);

    public abstract boolean schedule(ScheduleCriteria scheduleCriteria);

    @Override
    public String toString() {
        return "Trigger{" +
                "mId=" + getId() +
                '}';
    }

}
