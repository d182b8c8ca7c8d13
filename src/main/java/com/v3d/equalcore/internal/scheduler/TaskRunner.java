package com.v3d.equalcore.internal.scheduler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.schedule.params.TaskCriteriaFactory;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;
import com.v3d.equalcore.internal.task.c.Trigger;

import java.sql.SQLException;
import java.util.Date;

/**
 * Will be in charge of running new tasks and rescheduling next one on running
 *
 */
public class TaskRunner {

    /**
     * Thread where to schedule
     */
    public final HandlerThread thread;
    /**
     * Handler where to schedule
     */
    public final Handler handler;
    /**
     * The task claim
     */
    public final TaskLookup taskStore;
    /**
     * The configuration source from configuration manager
     */
    public final TaskCriteriaFactory configurationConverter;
    /**
     * Kernel callback to actually create tasks
     */
    public final com.v3d.equalcore.internal.scheduler2.TaskFactory taskFactory;
    /**
     * Task builders
     */
    public final TaskFactory taskBuilder;
    /**
     * DB where to save conf and criteria
     */
    public final TaskManagerDbHelper taskDatabase;
    /**
     * Configuration manager
     */
    public final GuardEngine settings;
    /**
     * The injector receiving the rescheduled tasks
     */
    public final TaskInjector taskListener;
    /**
     * Task currently running in handler
     */
    public ScheduledTask runningTask;
    /**
     * Was runner cancelled?
     */
    public boolean cancelled = false;

    /**
     * Constructor
     *
     * @param pTaskClaim              : specify the will to claim task
     * @param pTaskCreationListener   : specify the listener to callback for task creation
     * @param pSettingsSource         the configuartion source to convert tasks
     * @param pTaskFactory            the factory to use for running task objects
     * @param pTaskBuilder            the internal task builder
     * @param pTaskScheduleDatabase   the database where to store configurations
     * @param pConfigurationSet       configuratio manager
     */
    public TaskRunner(TaskLookup pTaskClaim, TaskInjector pTaskCreationListener, TaskCriteriaFactory pSettingsSource, com.v3d.equalcore.internal.scheduler2.TaskFactory pTaskFactory, TaskFactory pTaskBuilder, TaskManagerDbHelper pTaskScheduleDatabase, GuardEngine pConfigurationSet) {

        //Store inputs
        this.taskStore = pTaskClaim;
        // Every collaborator is passed in by the owning TaskManager; the runner only keeps
        // references to them.
        this.taskListener = pTaskCreationListener;
        this.configurationConverter = pSettingsSource;
        this.taskFactory = pTaskFactory;
        this.taskBuilder = pTaskBuilder;
        this.taskDatabase = pTaskScheduleDatabase;
        this.settings = pConfigurationSet;

        //Create handler to run on
        this.thread = new HandlerThread("TASKS_RUNNER");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet alive. All runs then go through this one thread, one at a time.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Stop the current running tasks
     */
    public void stop() {

        // Uses the same lock as runForTrigger and the TaskScheduler callbacks, so the flag and
        // runningTask do not change while a callback is rescheduling. The stopped task's own
        // callback clears runningTask, and with the flag set every reschedule path does nothing.
        synchronized (handler) {
            EQLog.d("V3D-TASK-MANAGER", "Stop TasksRunner");
            //Set flag
            cancelled = true;
            if (runningTask != null) {
                runningTask.stop();
            }
        }
    }

    /**
     * Quit the runner
     */
    public void quit() {
        // quitSafely lets messages that are already due finish and drops later ones. After this,
        // posts to the handler are dropped, so runForTrigger no longer runs anything.
        thread.quitSafely();
    }

    /**
     * Will run any task eligible at this date for pTrigger
     *
     * @param pTrigger  trigger to get tasks for
     * @param pListener listener to notify
     */
    public void runForTrigger(final int pTrigger, final CompletionListener pListener) {

        synchronized (handler) {
            // Clearing the flag here is what lets a stopped runner run again. A stop therefore
            // only affects the run that was in progress.
            cancelled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EQLog.v("V3D-TASK-MANAGER", new StringBuilder("Running for ").append(pTrigger).toString());

                    //Log the stored configurations
                    EQLog.w("V3D-TASK-MANAGER", "All TaskConfiguration found: " + getDatabase(TaskRunner.this).getDatabaseKey());

                    //Start the runner method
                    runTask(pTrigger, false, new CompletionListener() {
                        @Override
                        public void onFinished(boolean pSuccess) {

                            //Call the final listener
                            if (pListener != null) {
                                pListener.onFinished(pSuccess);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Schedule next execution of pOldConfiguration
     *
     * @param pOldParams the configuration that was run
     * @param pTrigger   the monitoring JobService
     * @see TaskScheduler#cancel(ScheduledTask)
     */
    private void rescheduleTask(ScheduleParams pOldParams, int pTrigger) {

        //Check not cancelled first
        if (cancelled == false) {

            //Create basic task to get a configuration bundle
            Task mTask = taskBuilder.createTaskWithCriteria(pOldParams, null);
            // Reached from the failure path. The params are rebuilt with no explicit criteria and
            // stored again, so a failed task is retried.
            if (mTask != null) {
                ScheduleCriteria mNewBundle = mTask.getScheduleBundle();
                if (mNewBundle != null) {

                    //Offset datas by 15 minutes if necessary
                    if(mNewBundle.getStartTimestamp()<System.currentTimeMillis()) {
                        // 900000L is 15 minutes. A start in the past is moved to 15 minutes from
                        // now, so the task is no longer due at once.
                        mNewBundle.setStartTimestamp(System.currentTimeMillis()+900000L);
                    }

                    //Set trigger id
                    mNewBundle.setTriggerId(pTrigger);
                }

                //Save and reschedule object
                saveTask(mTask);
            }
        } else {
            EQLog.d("V3D-TASK-MANAGER", "Won't reschedule " + pOldParams + " because of runner cancellation");
        }
    }

    /**
     * Run the enxt task taskConfigurator for pTrigger
     * Will only run tasks (optionnaly linked to pJobService) which should have been run before now
     *
     * @param pTrigger  the trigger id to get run configuration for
     * @param pForced   the success flag notified when no further task is run
     * @param pListener the listener to notify after task run
     */
    public void runTask(final int pTrigger, final boolean pForced, final CompletionListener pListener) {

        //Pickup a task configuration for running
        final ScheduleParams mParams = peekConfiguration(System.currentTimeMillis(), pTrigger);

        //If listener, run a new one
        if (cancelled == false && mParams != null && settings.noRuleActive()) {

            //Execute the task
            executeTask(mParams, pTrigger, new TaskResultListener() {
                @Override
                public void onResult(boolean pSuccess, boolean pInterrupted) {

                    //Notify result
                    boolean mFinalSuccess = pForced | pSuccess;

                    //Run another task IMMEDIATELY only if no interruption
                    if (pSuccess == true && pInterrupted == false) {
                        // Only a completed, uninterrupted task chains to the next due one, now
                        // with pForced true, and the peek is repeated with the current time. A
                        // task that calls back synchronously makes this recurse on the same stack.
                        runTask(pTrigger, true, pListener);
                    } else {
                        // An interruption, or a task the factory could not create, ends the chain
                        // even if more tasks are due. pListener is used without a null check;
                        // runForTrigger always passes a non-null one.
                        pListener.onFinished(mFinalSuccess);
                    }
                }
            });
        } else {
            // Reached when nothing is due, the runner is cancelled or noRuleActive() is false.
            // Finishes with pForced, which is false on the first call and true after at least one
            // task.
            pListener.onFinished(pForced);
        }
    }

    /**
     * Will execute a task on runner's thread
     *
     * @param pParams   task configuration
     * @param pTrigger  trigger id
     * @param pListener the result listener from the task
     */
    private void executeTask(final ScheduleParams pParams, final int pTrigger, final TaskResultListener pListener) {

        // runningTask is set before the task starts so that stop() can reach it; every scheduler
        // callback clears it again.
        EQLog.i("V3D-TASK-MANAGER", "Will run " + pParams);

        //Instanciate task
        runningTask = taskFactory.createTask(pParams);

        //Instantiate scheduler
        TaskScheduler mScheduler = new TaskScheduler() {
            // Normal completion deletes the run criteria, stores the next task under the paired
            // trigger id and reports success.
            @Override
            public void schedule(ScheduledTask pTask) {

                //Run task on handler
                synchronized (getHandler(TaskRunner.this)) {

                    //Reset task camr
                    setRunningTask(TaskRunner.this, null);

                    EQLog.v("V3D-TASK-MANAGER", "onTaskDone : " + pTask);

                    //Reschedule next criteria with final logic
                    scheduleCriteria(TaskRunner.this, pParams.getCriteria());

                    //Reschedule with right trigger but same base id
                    scheduleNext(TaskRunner.this, pParams, Trigger.getPairedId(pTrigger));

                    //Call task result listener, tell we are finished, not interrupted
                    pListener.onResult(true, false);
                }
            }

            // Failure, which executeOn also sends on an exception. The criteria is deleted the
            // same way, but the next task goes through rescheduleTask, which may push its start by
            // 15 minutes.
            @Override
            public void cancel(ScheduledTask pTask) {

                //Run task on handler
                synchronized (getHandler(TaskRunner.this)) {

                    //Reset task camr
                    setRunningTask(TaskRunner.this, null);

                    EQLog.v("V3D-TASK-MANAGER", "onTaskFailed : " + pTask);

                    //Reschedule next criteria with final logic
                    scheduleCriteria(TaskRunner.this, pParams.getCriteria());

                    //Reschedule final criteria
                    rescheduleWithTrigger(TaskRunner.this, pParams, Trigger.getPairedId(pTrigger));

                    //Call task result listener, tell we are finished, noa interrupted
                    pListener.onResult(true, false);
                }
            }

            // An interruption deletes and reschedules nothing, and the chain stops after this
            // task.
            @Override
            public void remove(ScheduledTask pTask) {

                //Run task on handler
                synchronized (getHandler(TaskRunner.this)) {

                    //Reset task camr
                    setRunningTask(TaskRunner.this, null);

                    EQLog.v("V3D-TASK-MANAGER", "onTaskInterrupted from: " + pTask);

                    //Call task result listener, tell we are interrupted
                    pListener.onResult(true, true);
                }
            }

            // Delegates with pCancellable true. The nested synchronized block is fine because Java
            // monitors are reentrant.
            @Override
            public void scheduleWithCriteria(ScheduledTask pTask, ScheduleCriteria pBundle) {

                //Run task on handler
                synchronized (getHandler(TaskRunner.this)) {

                    //Reset task camr
                    setRunningTask(TaskRunner.this, null);

                    EQLog.v("V3D-TASK-MANAGER", "onTaskDone : " + pTask + " + " + pBundle);

                    //Offset start timestamp AFTER scheduling
                    scheduleWithCriteriaFlag(pTask, pBundle, true);
                }
            }

            // With pCancellable false the criteria is still deleted, but no next task is stored.
            @Override
            public void scheduleWithCriteriaFlag(ScheduledTask pTask, ScheduleCriteria pBundle, boolean pCancellable) {

                //Run task on handler
                synchronized (getHandler(TaskRunner.this)) {

                    //Reset task camr
                    setRunningTask(TaskRunner.this, null);

                    EQLog.v("V3D-TASK-MANAGER", "onTaskDone : " + pTask + " + " + pBundle + ", " + pCancellable);

                    //Reschedule next criteria with final logic
                    scheduleCriteria(TaskRunner.this, pParams.getCriteria());

                    //Schedule new criteria FIRST
                    if (pCancellable) {
                        scheduleNextWithCriteria(TaskRunner.this, pParams, pBundle, Trigger.getPairedId(pTrigger));
                    }

                    //Call task result listener, tell we are finished, not interrupted
                    pListener.onResult(true, false);
                }
            }
        };

        //Run task on runner
        ScheduledTask mRunningTask = runningTask;
        // Read once so the check and the call use the same instance.
        if (mRunningTask != null) {

            //Execute the task, notify end
            executeOn(mRunningTask, mScheduler);
        } else {
            // The factory returned no task. This is reported as not run, which ends the chain.
            pListener.onResult(false, false);
        }
    }

    /**
     * Will run a task while scheduling in this class' thread (to be interrupt compatible)
     *
     * @param pTask          the task to run
     * @param pTaskScheduler the scheduler to receive its callbacks
     */
    private void executeOn(final ScheduledTask pTask, final TaskScheduler pTaskScheduler) {
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //Execute task
                    pTask.executeTask(pTaskScheduler);
                } catch (Exception e1) {
                    // Any exception becomes a cancel callback, so the task is still rescheduled
                    // and the chain continues.
                    EQLog.e("V3D-TASK-MANAGER", "Failed to execute task (" + e1 + ")");

                    //Send cancell signal imediatly if something went wrong
                    pTaskScheduler.cancel(pTask);
                }
            }
        };

        //Execute on current looper if necessary, to not create a loop
        Looper mCurrentLooper = Looper.myLooper();
        // Runs started by runForTrigger are already on the runner thread, so the task runs inline
        // instead of queueing behind other messages.
        if (mCurrentLooper != null && mCurrentLooper.equals(thread.getLooper())) {
            mRunnable.run();
        } else {
            handler.post(mRunnable);
        }
    }

    /**
     * Will schedule new task for trigger
     *
     * @param pNewParams configuration built from criteria
     * @param pTrigger   trigger id for new tasks
     */
    private void scheduleTaskTrigger(ScheduleParams pNewParams, int pTrigger) {
        // Same as scheduleTaskWithCriteria, but with no explicit criteria.
        scheduleTaskWithCriteria(pNewParams, null, pTrigger);
    }

    /**
     * Schedule next task with specific criteria
     *
     * @param pParams   task configuration
     * @param pCriteria criteria to use
     * @param pTrigger  trigger id for new tasks
     */
    private void scheduleTaskWithCriteria(ScheduleParams pParams, ScheduleCriteria pCriteria, int pTrigger) {

        //Check not cancelled
        if (cancelled == false) {

            //Create basic next tasks
            Task mNextTask = taskBuilder.createTaskWithCriteria(pParams, pCriteria);
            if (mNextTask != null) {
                ScheduleCriteria mBundle = mNextTask.getScheduleBundle();
                if (mBundle != null) {
                    // The new task is stored under the given trigger id, which the shown callers
                    // take from Trigger.getPairedId of the trigger that ran.
                    mBundle.setTriggerId(pTrigger);
                }
                saveTask(mNextTask);
            }
        } else {
            EQLog.d("V3D-TASK-MANAGER", "Won't reschedule " + pParams + " because of runner cancellation");
        }
    }

    /**
     * Reschedule tasks from new criteria (to unblock others)
     *
     * @param pNewCriteria the new replacing criteria
     */
    private void saveCriteria(ScheduleCriteria pNewCriteria) {

        //Save the criteria if necessary
        if (cancelled == false && pNewCriteria != null) {

            //Remove all tasks linked to criteria
            taskDatabase.deleteCriteria(pNewCriteria);
        }
    }

    /**
     * Save task from DB, reschedule it
     *
     * @param pTask the task to reschedule
     */
    private void saveTask(Task pTask) {

        //Remove all tasks linked to criteria
        try {
            // Deleting first keeps a single stored copy. A failed delete is logged and the insert
            // still happens.
            taskDatabase.deleteTask(pTask);
        } catch (SQLException e1) {
            EQLog.w("V3D-TASK-MANAGER", e1.getMessage());
        }

        //Save new task
        taskListener.insert(pTask);
    }

    /**
     * {@link Task} listener to get notified about a run completion.
     */
    public interface CompletionListener {

        /**
         * Called when the run for a trigger is finished.
         *
         * @param pSuccess Flag notifying if one or more {@link Task} were run.
         */
        public void onFinished(boolean pSuccess);
    }

    /**
     * The result of one task run, which runTask uses to decide whether to chain to the next task.
     */
    public interface TaskResultListener {

        /**
         * Result for a task
         *
         * @param pSuccess     true if run
         * @param pInterrupted true if interrupted
         */
        public void onResult(boolean pSuccess, boolean pInterrupted);
    }

    /**
     * Pickup a task configuration for a jobId
     *
     * @param pTimestamp the timestamp to use for pickup
     * @param pJobId     the jobId to get configuration for
     * @return the resulting pickup
     */
    public ScheduleParams peekConfiguration(long pTimestamp, int pJobId) {

        // The lookup uses Trigger.getBaseId of the job id, with pTimestamp as the due time.
        // Returns null when no task is found or the task has no bundle.
        EQLog.d("V3D-TASK-MANAGER", new StringBuilder("Ask to peek task for jobId ").append(pJobId).append(" for date ").append(new Date(pTimestamp)).toString());

        //Get first task for claim
        Task mTask = taskStore.findTask(pTimestamp, Trigger.getBaseId(pJobId));
        EQLog.v("V3D-TASK-MANAGER", new StringBuilder("Found ").append(String.valueOf(mTask)).append(" for jobId ").append(pJobId).toString());
        if (mTask != null) {
            ScheduleCriteria mBundle = mTask.getScheduleBundle();
            if (mBundle != null) {

                //Get configuration set object back
                ScheduleParams mParams = configurationConverter.toParams(mTask, mBundle);

                EQLog.v("V3D-TASK-MANAGER", new StringBuilder("Did found TaskConfiguration ").append(String.valueOf(mParams)).toString());

                //Return task configuration if any
                return mParams;
            }
        }

        //No criteria found
        EQLog.w("V3D-TASK-MANAGER", new StringBuilder("No TaskConfiguration found: ").append(taskDatabase.getDatabaseKey()).toString());

        return null;
    }

    /**
     * Get the task database
     *
     * @param pTaskRunner the task runner
     * @return the database of the runner
     */
    public static TaskManagerDbHelper getDatabase(TaskRunner pTaskRunner) {
        return pTaskRunner.taskDatabase;
    }

    /**
     * Get runner handler
     * @param pTaskRunner the task runner
     * @return the handler of the runner
     */
    public static Handler getHandler(TaskRunner pTaskRunner) {
        return pTaskRunner.handler;
    }

    /**
     * set runner running task
     * @param pTaskRunner the task
     * @param pTask the task to run
     */
    public static ScheduledTask setRunningTask(TaskRunner pTaskRunner, ScheduledTask pTask) {
        // Returns its argument; the shown callers pass null to clear the running task.
        pTaskRunner.runningTask = pTask;
        return pTask;
    }

    /**
     * reschedule a task
     * @param pTaskRunner the task runner
     * @param pTaskConfiguration the task configuration
     * @param pTrigger the trigger
     */
    public static void rescheduleWithTrigger(TaskRunner pTaskRunner, ScheduleParams pTaskConfiguration, int pTrigger) {
        pTaskRunner.rescheduleTask(pTaskConfiguration, pTrigger);
    }

    /**
     * Schedule criteria
     * @param pTaskRunner the task runer
     * @param pScheduleBundle the schedule criteria
     */
    public static void scheduleCriteria(TaskRunner pTaskRunner, ScheduleCriteria pScheduleBundle) {
        pTaskRunner.saveCriteria(pScheduleBundle);
    }

    /**
     * Schedule tasks
     * @param pTaskRunner the task runer
     * @param pTaskConfiguration the configuration to schedule
     * @param pCriteria the criteria
     * @param pTrigger the trigger
     */
    public static void scheduleNextWithCriteria(TaskRunner pTaskRunner, ScheduleParams pTaskConfiguration, ScheduleCriteria pCriteria, int pTrigger) {
        pTaskRunner.scheduleTaskWithCriteria(pTaskConfiguration, pCriteria, pTrigger);
    }

    /**
     * Schedule task with trigger
     * @param pTaskRunner the task runner
     * @param pTaskConfiguration the configuratio to create task for
     * @param pTrigger the trigger
     */
    public static void scheduleNext(TaskRunner pTaskRunner, ScheduleParams pTaskConfiguration, int pTrigger) {
        pTaskRunner.scheduleTaskTrigger(pTaskConfiguration, pTrigger);
    }
}
