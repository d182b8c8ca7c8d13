/*
 * Turns scheduler alarm broadcasts into task runs. Each broadcast is handed to one shared
 * background thread. That thread takes a partial wake lock capped at ten minutes, blocks on a
 * shared semaphore, maps the intent action to a trigger id and asks the full-mode kernel's task
 * manager to run that trigger. One completion listener releases the semaphore, asks for a
 * reschedule when the run did not succeed, and drops the wake lock. The same listener is called
 * directly with false when nothing can be run.
 */
package com.v3d.equalcore.internal.task.trigger.utils;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.SafeBroadcastReceiver;
import com.v3d.equalcore.internal.TimeoutSemaphore;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.scheduler.TaskManager;
import com.v3d.equalcore.internal.scheduler.TaskRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Alarm receiver to handle all type of scheduler alarms
 *
 */
public class SchedulerAlarmReceiver extends SafeBroadcastReceiver {

    /**
     * TAG for log
     */
    public static final String TAG = "ACME-TASK-MANAGER";

    /**
     * Default shared instance, the same one the job service takes, so alarm handling and scheduled
     * jobs wait on each other.
     */
    public final TimeoutSemaphore mTimeoutSemaphore;
    /**
     * Single worker thread for every receiver instance, so alarms are handled one after another
     * and off the thread that delivers the broadcast.
     */
    public static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    public static final String WAKE_LOCK_TAG = "SchedulerAlarmReceiver";
    /**
     * 10 * 60 * 1000 = 600000 ms; the system drops the wake lock after this even if the completion
     * listener never runs.
     */
    public static final long TEN_MINUTES_TIMEOUT_MILLIS = 10 * 60 * 1000;

    /**
     * WakeLock held while the alarm is handled, released on completion or timeout
     */
    public PowerManager.WakeLock mWakeLock;

    /**
     * Constructor
     */
    public SchedulerAlarmReceiver() {
        mTimeoutSemaphore = TimeoutSemaphore.getDefaultInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceiveProtected(final Context context, final Intent intent) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        EXECUTOR_SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                if (powerManager != null) {
                    // Without a power manager no wake lock is taken; the listener checks for null
                    // before releasing.
                    mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
                    mWakeLock.acquire(TEN_MINUTES_TIMEOUT_MILLIS);
                }

                try {
                    String action = intent.getAction();
                    if (action != null) {
                        // Waits here until the semaphore is free; only the completion listener
                        // below gives it back.
                        mTimeoutSemaphore.blockingAcquire();

                        EQLog.i(TAG, "onReceive alarm " + action);
                        // Null for an unknown action; the task is then not run, and the listener
                        // is called with false but skips the reschedule because triggerId is null.
                        final Integer triggerId = getTrigger(action);

                        CoreKernel kernel = KernelRepository.getInstance().getKernel(KernelMode.FULL);
                        final int status = kernel.getStatus();
                        final TaskManager taskManager = kernel.getDataCollector();

                        TaskRunner.CompletionListener listener = new TaskRunner.CompletionListener() {
                            @Override
                            public void onFinished(boolean hasFinishedSuccessfully) {
                                // Released before rescheduling, so the next queued alarm or job
                                // can proceed even if rescheduleTask throws.
                                mTimeoutSemaphore.release();

                                // If it doesn't have executed successfully we should reschedule again
                                if (taskManager != null && triggerId != null && !hasFinishedSuccessfully) {
                                    taskManager.rescheduleTask(triggerId);
                                }

                                if (mWakeLock != null && mWakeLock.isHeld()) {
                                    mWakeLock.release();
                                }
                            }
                        };

                        // Tasks only run while the kernel is in status 30 or 40
                        if (triggerId != null && taskManager != null && (status == 30 || status == 40)) {
                            taskManager.runAndNotify(triggerId, listener);
                        } else {
                            EQLog.d(TAG, "Kernel not running... Nothing done.");
                            // Routing the skipped case through the listener keeps the semaphore
                            // release, reschedule and wake lock cleanup in one place.
                            listener.onFinished(false);
                        }

                    }
                } catch (InterruptedException e) {
                    // Interrupted while waiting for the semaphore, so there is nothing to release;
                    // the wake lock is left to its ten-minute timeout.
                    EQLog.e(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Will give the trigger id according to the action
     *
     * @param action : The action to analyse
     * @return the trigger according, or null if the action is unknown
     */
    private Integer getTrigger(String action) {
        // A string switch compares with equals, so the action must match exactly. For example, the
        // exact-alarm action gives 4010, and any other string gives null.
        switch (action) {
            case "com.v3d.equalone.TaskScheduler.inexactAlarm":
                return 4000;
            case "com.v3d.equalone.TaskScheduler.exactAlarm":
                return 4010;
            case "com.v3d.equalone.TaskScheduler.EXACT_ALARM_DOZE":
                return 4020;
            default:
                return null;
        }
    }
}
