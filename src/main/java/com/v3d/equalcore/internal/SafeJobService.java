/*
 * Initializes SafeModeManager with a new EqualoneConfig before each job start, then hands start
 * and stop to the subclass through protected hooks.
 */
package com.v3d.equalcore.internal;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

/**
 * Kind of {@link JobService} which handle current safe mode system to run onStartJob call
 */
public abstract class SafeJobService extends JobService {
    /**
     * Final so the safe-mode setup always runs before onStartJobProtected; that method's result is
     * returned to the system unchanged.
     */
    @Override
    public final boolean onStartJob(JobParameters params) {
        EqualoneConfig config = new EqualoneConfig(getApplicationContext());
        SafeModeManager.init(getApplicationContext(), config);
        return onStartJobProtected(params);
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return onStopJobProtected(params);
    }

    public abstract boolean onStartJobProtected(JobParameters params);

    public abstract boolean onStopJobProtected(JobParameters params);
}
