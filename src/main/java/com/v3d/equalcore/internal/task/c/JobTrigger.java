/*
 * Base for triggers that run through the platform JobScheduler. Subclasses build a job with
 * createJobBuilder, add their own constraint and submit it; isScheduled and cleanUp find this
 * trigger's jobs by reducing each pending job id to its base id and comparing it with getId, so
 * job ids 3000 and 3001 both belong to the trigger with id 3000.
 */
package com.v3d.equalcore.internal.task.c;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.trigger.utils.SchedulerJobService;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public abstract class JobTrigger extends Trigger {

    public JobTrigger(Context context, PermissionContext permissionChecker) {
        super(context, permissionChecker);
    }

    public boolean isScheduled() {

        // Getting the JobScheduler
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (null != jobScheduler) {
            // Look for a pending job of this trigger
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
            for (JobInfo job : jobs) {
                if (Trigger.getBaseId(job.getId()) == getId()) {
                    return true;
                }
            }
            // Id not found
            return false;
        }
        // With no JobScheduler service, the answer falls back to Trigger's, which is false.
        return super.isScheduled();
    }

    public boolean canSchedule(ScheduleCriteria scheduleCriteria) {
        // Restricts job triggers to API level 26 and later; subclasses add their own conditions on
        // top.
        return (Build.VERSION.SDK_INT >= 26);
    }

    public static boolean isAvailable() {
        return true;
    }

    @Override
    public abstract boolean schedule(ScheduleCriteria scheduleCriteria);

    public JobInfo.Builder createJobBuilder(ScheduleCriteria scheduleCriteria) {
        // Run no earlier than the requested start time
        JobInfo.Builder builder = new JobInfo.Builder(scheduleCriteria.getTriggerId(), new ComponentName(context.getPackageName(), SchedulerJobService.class.getName()));
        // Latency is the start timestamp minus the current wall-clock time, e.g. a start 90000 ms
        // ahead gives a 90000 ms minimum delay.
        builder.setMinimumLatency(scheduleCriteria.getStartTimestamp()
                - System.currentTimeMillis());

        // Retry after 30sec on failure
        // Linear retry
        builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR);
        // The platform allows persisted jobs, which survive a reboot, only when the app holds
        // RECEIVE_BOOT_COMPLETED, so the flag is set only with that permission.
        if (permissionChecker.isPermissionAllowed(Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            builder.setPersisted(true);
        }
        return builder;
    }

    @Override
    public void cleanUp() {
        EQLog.v("V3D-TASK-MANAGER", "cleanUp");
        // Getting the JobScheduler
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (null != jobScheduler) {
            // Cancel pending jobs of this trigger
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
            for (JobInfo job : jobs) {
                int id = job.getId();
                // Matching on the base id cancels both ids of the pair, e.g. 3010 and 3011 for the
                // network trigger.
                if (Trigger.getBaseId(id) == getId()) {
                    EQLog.v("V3D-TASK-MANAGER", "job " + id + " is cancel");
                    jobScheduler.cancel(id);
                }
            }
        }
    }

    public abstract int getId();
}
