/*
 * Runs the tasks of a scheduled job inside a job service. Each start tries the shared semaphore
 * without waiting; if it is taken, the job is finished at once with a retry request. Otherwise the
 * service may go foreground, then initializes the sampling-mode kernel and, through lifecycle
 * callbacks, starts it and runs the tasks whose id equals the job id. When the run completes or
 * the system stops the job, finishJob stops or releases the kernel and reports to the scheduler.
 * The semaphore is freed from the kernel's released callback, or directly when no kernel is found.
 */
package com.v3d.equalcore.internal.task.trigger.utils;

import android.app.job.JobParameters;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.internal.SafeJobService;
import com.v3d.equalcore.internal.TimeoutSemaphore;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.scheduler.TaskRunner;
import com.v3d.equalcore.internal.task.trigger.utils.foreground.ForegroundNotifier;
import com.v3d.equalcore.internal.task.trigger.utils.foreground.NotificationInfo;

import java.util.concurrent.ThreadLocalRandom;

/**
 * {@link android.app.job.JobService} running the scheduled tasks of {@link android.app.job.JobScheduler} jobs
 *
 */
public class SchedulerJobService extends SafeJobService {

    /**
     * Log levels
     */
    public static final int VERBOSE = 0;
    /**
     * Levels understood by logWithIdentifiers; any other value logs nothing.
     */
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;

    /**
     * TAG for log
     */
    public static final String TAG = "ACME-TASK-MANAGER";
    /**
     * Every kernel lookup in this service uses this mode.
     */
    public static final KernelMode KERNEL_MODE = KernelMode.SAMPLING;
    /**
     * Set only when startForeground was called, so release() knows whether to leave foreground.
     */
    public boolean mIsServiceForeground = false;

    /**
     * Constructor
     */
    public SchedulerJobService() {
        // Value from 0 to 99, combined with the job id in each log line, for example " ;42-7".
        randomIdentifier = ThreadLocalRandom.current().nextInt(0, 100);
        mTimeoutSemaphore = TimeoutSemaphore.getDefaultInstance();
    }

    /**
     * Semaphore is used to avoid JobService re-entrance and overlapping
     */
    public final TimeoutSemaphore mTimeoutSemaphore;
    /**
     * Overwritten at each start and appended to every log line.
     */
    public int jobId;
    public final int randomIdentifier;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onStartJobProtected(JobParameters params) {
        jobId = params.getJobId();
        Context context = getBaseContext();
        logWithIdentifiers(DEBUG, TAG, "onStartJob()");
        logWithIdentifiers(DEBUG, TAG, "onStartJobProtected(), TIME = %s", System.currentTimeMillis());
        // tryAcquire does not block here, unlike the alarm receiver, which waits for the same
        // semaphore.
        if (mTimeoutSemaphore.tryAcquire()) {
            onSemaphoreAcquired(context, params);
        } else {
            logWithIdentifiers(DEBUG, TAG,"Could'nt acquire the semaphore, rely on backoff criteria");
            // Rescheduling is requested so the scheduler retries later under the job's backoff
            // criteria. True is returned in both branches, because the job ends only through
            // jobFinished calls.
            jobFinished(params, true);
        }
        return true;
    }

    private void onSemaphoreAcquired(final Context context, final JobParameters params) {
        logWithIdentifiers(VERBOSE, TAG,"onSemaphoreAcquired");
        EqualoneConfig equalConfig = new EqualoneConfig(getApplicationContext());
        // Going foreground happens before kernel initialization, so the kernel work runs while the
        // service is in the foreground.
        if (equalConfig.isForegroundNotification()) {
            startForegroundNotification();
        }
        // Must precede getInstance(), which the kernel lookups below depend on.
        KernelRepository.initialize(context);
        KernelRepository.getInstance().getKernel(KERNEL_MODE).init(new EQCoreLifecycleCallbacks() {

            @Override
            public void onInitialized() {
                logWithIdentifiers(DEBUG, TAG, "onInitialized()");
                CoreKernel kernel = getKernel();
                if (kernel != null) {
                    logWithIdentifiers(DEBUG, TAG, "start");
                    // Tasks are not run here but from the started callbacks that follow.
                    kernel.start();
                } else {
                    logWithIdentifiers(DEBUG, TAG, "no kernel found");
                    releaseSemaphore();
                }

            }

            @Override
            public void onReleased() {
                logWithIdentifiers(DEBUG, TAG, "onReleased");
                // A normal run frees the semaphore here, once the kernel reports it was released,
                // not when the tasks finish.
                releaseSemaphore();
            }

            @Override
            public void onStarted() {
                logWithIdentifiers(DEBUG, TAG, "onStarted()");

                final CoreKernel kernel = getKernel();
                if (kernel != null) {
                    logWithIdentifiers(DEBUG, TAG, "runTasks");
                    runTasks(kernel, params);
                } else {
                    logWithIdentifiers(DEBUG, TAG,"no kernel found");
                    releaseSemaphore();
                }

            }

            @Override
            public void onStartedSafeMode() {
                // Safe-mode start runs the same tasks as a normal start.
                logWithIdentifiers(DEBUG, TAG, "onStartedSafeMode()");
                final CoreKernel kernel = getKernel();
                if (kernel != null) {
                    runTasks(kernel, params);
                } else {
                    logWithIdentifiers(DEBUG, TAG, "no kernel found");
                    releaseSemaphore();
                }

            }

            @Override
            public void onStopped(int stopReason) {
                logWithIdentifiers(DEBUG, TAG, "onStopped()", stopReason);
                // Frees the kernel and foreground state; the semaphore is left for onReleased.
                release();

            }
        }, false, null);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onStopJobProtected(JobParameters params) {
        logWithIdentifiers(DEBUG, TAG,"onStopJobProtected(), TIME = %s", System.currentTimeMillis());
        // A stop by the system is treated as a failed run: the job asks for a reschedule, and
        // returning true asks the scheduler to retry as well.
        finishJob(params, true);
        return true;
    }


    private CoreKernel getKernel() {
        // May return null; every caller checks for it before use.
        return KernelRepository.getInstance().getOrCreateKernel(KERNEL_MODE, false);
    }

    /**
     * Release the Kernel ans the foreground service
     */
    private void release() {
        KernelRepository.getInstance().releaseKernel(KERNEL_MODE);
        if (mIsServiceForeground) {
            // True also removes the foreground notification.
            stopForeground(true);
            mIsServiceForeground = false;
            logWithIdentifiers(0, TAG,"Stopping foreground Service");
        }
    }


    private void releaseSemaphore() {
        logWithIdentifiers(0, TAG,"will release Semaphore");
        mTimeoutSemaphore.release();
    }

    /**
     * Run the tasks of the job, then finish the job
     */
    private void runTasks(final CoreKernel kernel, final JobParameters params) {
        logWithIdentifiers(DEBUG, TAG,"runTasks");
        TaskManager taskManager = kernel.getDataCollector();

        // Run the tasks of this job
        if (taskManager != null) {
            // The job id doubles as the trigger id, so a job runs only the tasks registered under
            // its own id.
            taskManager.runAndNotify(params.getJobId(), new TaskRunner.CompletionListener() {
                @Override
                public void onFinished(boolean executeSuccessfully) {
                    logWithIdentifiers(DEBUG, TAG,"onRunCompleted(" + executeSuccessfully + "), TIME =" + System.currentTimeMillis());
                    // A failed run asks for a reschedule; a successful one does not.
                    finishJob(params, !executeSuccessfully);
                }
            });
            logWithIdentifiers(DEBUG, TAG,"Send message " + params.getJobId());
        } else {
            // Trigger couldn't be run
            finishJob(params, true);
        }
    }

    /**
     * Notify the JobScheduler that the job is finished, and stop the kernel or release the semaphore.
     *
     * @param params      the jobParameters
     * @param reSchedules true if you need to be rescheduled, false otherwise
     */
    private void finishJob(JobParameters params, boolean reSchedules) {

        logWithIdentifiers(DEBUG, TAG,"Finish job " + params.getJobId());

        CoreKernel kernel = getKernel();
        if (kernel != null) {
            int status = kernel.getStatus();
            // Example: status 40 stops the kernel, and onStopped then releases it; status 20 or
            // lower releases the kernel right away.
            if (status > 20) {
                logWithIdentifiers(DEBUG, TAG,"Will stop kernel");
                kernel.stop(EQKpiEvents.DQA_STOPPED_OR_KILLED);
            } else {
                logWithIdentifiers(DEBUG, TAG,"Kernel already stopped. Will be released now");
                release();
            }
        } else {
            logWithIdentifiers(DEBUG, TAG,"no kernel found");
            // With no kernel, no released callback will arrive, so the semaphore is freed here.
            releaseSemaphore();
        }

        if (reSchedules) {
            logWithIdentifiers(DEBUG, TAG,"Need reschedule, rely on backoff criteria");
        }
        // Called in every branch, so the scheduler learns the job has ended even while the kernel
        // is still stopping.
        jobFinished(params,reSchedules);
    }

    private void startForegroundNotification() {
        NotificationInfo notificationInfo = new ForegroundNotifier(getApplicationContext()).getNotificationInfo();
        // With no notification info, the service stays in the background and release() skips
        // stopForeground.
        if (notificationInfo != null) {
            startForeground(notificationInfo.notificationId, notificationInfo.notification);
            logWithIdentifiers(0, TAG,"Sending SchedulerJobService to Foreground with notification");
            mIsServiceForeground = true;
        } else {
            mIsServiceForeground = false;
        }
    }

    private void logWithIdentifiers(int level, String tag, String message) {
        // Example: "onStartJob()" is logged as "onStartJob() ;42-7".
        message += " ;" + randomIdentifier + "-" + jobId;
        switch (level) {
            case VERBOSE:
                EQLog.v(tag, message);
                break;
            case DEBUG:
                EQLog.d(tag, message);
                break;
            case INFO:
                EQLog.i(tag, message);
                break;
            case WARNING:
                EQLog.w(tag, message);
                break;
            case ERROR:
                EQLog.e(tag, message);
                break;
        }
    }

    private void logWithIdentifiers(int level, String tag,  String message, Object parameters) {
        // The extra value is appended after a space; for example, onStopped with reason 3 logs
        // "onStopped() 3;42-7".
        message += " " +parameters + ";" + randomIdentifier + "-" + jobId;
        switch (level) {
            case VERBOSE:
                EQLog.v(tag, message);
                break;
            case DEBUG:
                EQLog.d(tag, message);
                break;
            case INFO:
                EQLog.i(tag, message);
                break;
            case WARNING:
                EQLog.w(tag, message);
                break;
            case ERROR:
                EQLog.e(tag, message);
                break;
        }
    }

}
