/*
 * Job trigger under id 3000 that schedules a JobScheduler job with no network constraint, for
 * criteria that need neither an exact time nor a network. It follows the same steps as the network
 * variant: build through JobTrigger.createJobBuilder, set the network type, submit, and return
 * true only on RESULT_SUCCESS.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public class JobNoNetworkTrigger extends JobTrigger {

    public JobNoNetworkTrigger(Context context, PermissionContext permissionChecker) {
        super(context, permissionChecker);
    }

    @Override
    public boolean schedule(ScheduleCriteria scheduleCriteria) {

        EQLog.d("V3D-TASK-MANAGER", "Job Scheduler requested (" + scheduleCriteria + ")");

        // Getting the JobScheduler
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Without a JobScheduler service nothing is submitted, and the method falls through to the
        // error log and returns false.
        if (null != jobScheduler) {
            JobInfo.Builder builder = createJobBuilder(scheduleCriteria);

            // Setting require network type to none
            // No network connection is required
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);

            JobInfo jobInfo = builder.build();

            EQLog.d("V3D-TASK-MANAGER", "Commit job eligible for execution in : " + jobInfo.getMinLatencyMillis());
            // Submitting a job whose id is already pending replaces it, so a repeated call with
            // the same trigger id keeps a single job.
            int resultCode = jobScheduler.schedule(jobInfo);

            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                EQLog.d("V3D-TASK-MANAGER", "Scheduling successful (No-Network)");

                // Log pending Jobs
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                for (JobInfo job : jobs) {
                    EQLog.v("V3D-TASK-MANAGER", "Found Pending Job : " + job.getId()
                            + " latency min = " + job.getMinLatencyMillis() + " latency max = "
                            + job.getMaxExecutionDelayMillis() + " isPersisted? : " + job.isPersisted());
                }

                return true;
            }
        }

        EQLog.d("V3D-TASK-MANAGER", "Error scheduling");
        return false;

    }

    @Override
    public boolean canSchedule(ScheduleCriteria scheduleCriteria) {
        // Together with JobNetworkTrigger this splits non-exact criteria on API 26 or later by the
        // network flag, so each such criteria set matches exactly one job trigger.
        return super.canSchedule(scheduleCriteria)
                && !scheduleCriteria.isExactTimeRequired()
                && !scheduleCriteria.isNetworkRequired();
    }

    @Override
    public int getId() {
        return 3000;
    }
}
