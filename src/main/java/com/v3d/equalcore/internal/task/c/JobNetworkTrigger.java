/*
 * Job trigger under id 3010 that schedules a JobScheduler job allowed to run only once some
 * network is connected. It builds the job through JobTrigger.createJobBuilder, adds the network
 * constraint and submits it, returning true only when the scheduler reports success; a missing
 * scheduler service or any other result code returns false.
 */
package com.v3d.equalcore.internal.task.c;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.List;

public class JobNetworkTrigger extends JobTrigger {

    public JobNetworkTrigger(Context context, PermissionContext permissionChecker) {
        super(context, permissionChecker);
    }

    @Override
    public boolean schedule(ScheduleCriteria scheduleCriteria) {

        EQLog.d("V3D-TASK-MANAGER", "Job Scheduler requested (" + scheduleCriteria + ")");

        // Getting the JobScheduler
        JobScheduler jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (null != jobScheduler) {
            // The job id is the criteria's trigger id, so resubmitting the same id replaces the
            // earlier pending job instead of adding another.
            JobInfo.Builder builder = createJobBuilder(scheduleCriteria);

            // Setting require network type to any
            // Network connection is required
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            JobInfo jobInfo = builder.build();

            EQLog.d("V3D-TASK-MANAGER", "Commit job eligible for execution in : " + jobInfo.getMinLatencyMillis());
            int resultCode = jobScheduler.schedule(jobInfo);

            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                EQLog.d("V3D-TASK-MANAGER", "Scheduling successful (Network)");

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
        // Needs API 26 or later from JobTrigger, a non-exact time and a network requirement; the
        // network flag is the only difference from JobNoNetworkTrigger.
        return super.canSchedule(scheduleCriteria)
                && !scheduleCriteria.isExactTimeRequired()
                && scheduleCriteria.isNetworkRequired();
    }

    @Override
    public int getId() {
        return 3010;
    }
}
