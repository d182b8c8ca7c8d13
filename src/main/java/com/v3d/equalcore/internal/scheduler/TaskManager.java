package com.v3d.equalcore.internal.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ClusterSettings;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.engine.guard.GuardEngine;
import com.v3d.equalcore.internal.engine.result.StatusResult;
import com.v3d.equalcore.internal.kernel.KernelMode;
import com.v3d.equalcore.internal.kernel.runtime.KernelHandler;
import com.v3d.equalcore.internal.converter.TaskEntityParser;
import com.v3d.equalcore.internal.schedule.params.ScheduleParams;
import com.v3d.equalcore.internal.schedule.params.TaskCriteriaFactory;
import com.v3d.equalcore.internal.scheduling.mapper.BaseScheduleMapper;
import com.v3d.equalcore.internal.database.TaskManagerDbHelper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.task.Task;
import com.v3d.equalcore.internal.task.TriggerManager;
import com.v3d.equalcore.internal.tasks.Releasable;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.sql.SQLException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The manager of all internal tasks
 *
 */
public class TaskManager implements Observer, Releasable {

    /**
     * Time before reschedule on usable period restart
     */
    private static final long CRITERIA_RESCHEDULE_MILLIS = 15 * 60 * 1000;
    /**
     * The application context
     */
    public final Context context;
    /**
     * The kernel main handler
     */
    public KernelHandler mainHandler;

    /**
     * The kernel scheduler settings
     */
    public GuardEngine executionSettings;
    /**
     * The observed source of configuration updates
     */
    public EngineController eventSource;
    /**
     * The kernel mode object
     */
    public final KernelMode kernelMode;
    /**
     * The service which schedule tasks
     */
    public final TriggerManager taskScheduler;
    /**
     * The class to create tasks
     */
    public TaskFactory taskStore;
    /**
     * The internal tasks injector from configuration
     */
    public TaskInjector taskDispatcher;
    /**
     * The internal database
     */
    public final TaskManagerDbHelper taskDatabase;
    /**
     * The internal builder of tasks
     */
    public final TaskBuilder taskBuilder;
    /**
     * The TasksConfiguration set factory
     */
    public TaskCriteriaFactory configurationSource;
    /**
     * The TaskConfiguration set parser
     */
    public TaskEntityParser taskConfigurationSet;
    /**
     * Tasks runners
     */
    public TaskRunner runner;

    /**
     * Constructor
     * @param pContext : application context to use
     * @param pDatabase : database where to store datas
     * @param pConfigurationManager : configuration manager
     * @param pEventSource : source of configuration updates
     * @param pPermissionChecker : passed to the trigger manager
     * @param kernelMode integration mode
     */
    public TaskManager(TaskManagerDbHelper pDatabase, Context pContext,  SingletonRegistry pConfigurationManager, EngineController pEventSource, PermissionContext pPermissionChecker, KernelMode kernelMode, KernelHandler handler) {

        // Store inputs
        this.taskDatabase = pDatabase;
        context = pContext;
        this.kernelMode = kernelMode;
        mainHandler = handler;

        // Create DB related helpers
        taskStore = new TaskFactory();
        // Creation order matters here. The trigger manager needs the database, the injector needs
        // the task factory and the trigger manager, and the criteria factory needs the parser.
        // Each helper is therefore built after what it takes, and the observer is registered only
        // once every field that update() reads is set.
        taskBuilder = new TaskBuilder();

        // Create Task Schedule handler
        taskScheduler = new TriggerManager(context, taskDatabase, pPermissionChecker);

        // Create the TasksConfiguration arraySource
        taskDispatcher = new TaskInjector(taskDatabase, taskStore, taskScheduler);

        //Build namespace objects
        taskClaim = new TaskLookup(taskDatabase);

        // Create mapper
        taskConfigurationSet = new TaskEntityParser();
        // Wraps the parser created just above.
        configurationSource = new TaskCriteriaFactory(taskConfigurationSet);

        //Store event source
        eventSource = pEventSource;

        //Store settings
        executionSettings = pEventSource.getKernelScheduler();

        //Listen for updates
        eventSource.addObserver(this);
    }

    /**
     * Get the runner of a task manager
     * @param pTaskManager the task manager
     * @return its runner, may be null
     */
    public static TaskRunner getRunner(TaskManager pTaskManager) {
        // Null until initialize has run.
        return pTaskManager.runner;
    }

    /**
     * Stop all tasks
     */
    public void stopTasks() {

        // Cancel every scheduled trigger
        taskDispatcher.cancelAll();
    }
    /**
     * Stop all tasks
     */
    public void stopRunner() {
        //Stop runner if necessary
        if(runner!=null) {
            // Only sets the runner's cancelled flag and stops its current task. The runner stays
            // usable, because the next runForTrigger clears the flag.
            runner.stop();
        }
    }

    /**
     * @see com.v3d.equalcore.internal.tasks.Releasable#release()
     */
    @Override
    public void release() {

        //Stop listening
        eventSource.deleteObserver(this);

        //Stop runner
        TaskRunner mRunner = runner;
        // The observer is removed before the runner thread quits, so no update arrives during
        // shutdown. The field is read once so the check and the call use the same instance; it is
        // not cleared afterwards.
        if(mRunner!=null) {
            mRunner.quit();
        }
    }

    /**
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable o, Object arg) {
        EQLog.w("V3D-TASK-MANAGER", "update received " + arg);
        try {
            // Every notification, whatever its argument, first deletes the stored tasks. In FULL
            // mode null is passed instead of the mode.
            int mDeleteCount = taskDatabase.deleteTasks(kernelMode == KernelMode.FULL ? null : kernelMode);
            EQLog.i("V3D-TASK-MANAGER", "Did delete " + mDeleteCount + "tasks from DB");
        } catch (SQLException e1) {
            // A failed deletion is only logged; the rebuild below still runs.
            EQLog.w("V3D-TASK-MANAGER", e1.getLocalizedMessage());
        }

        // Arguments that are not a StatusResult stop here, after the deletion.
        if(arg instanceof StatusResult) {
            StatusResult mStatus = (StatusResult)arg;
            // Code 4 stops the runner and cancels everything. Any other code rebuilds the tasks
            // from the result and injects them with false, whereas scheduleTasks passes true.
            switch (mStatus.getCode()) {
                // Status code 4 stops the runner and clears all tasks
                case 4: {

                    //Stop and reset task runner
                    TaskRunner mRunner = runner;
                    if(mRunner!=null) {
                        mRunner.stop();
                    }

                    //Clear all existing tasks
                    clearAll();
                }
                break;

                default: {
                    //Create configuration object
                    List<ScheduleParams> mTasks = taskBuilder.buildTasks(mStatus.getResult());

                    //Inject tasks
                    taskDispatcher.injectAll(mTasks, false);
                }
                break;
            }
        }
    }

    /**
     * Initialize Task Manager
     */
    public void initialize(com.v3d.equalcore.internal.scheduler2.TaskFactory pCallback) {
        // Each call builds a new runner with its own thread. Until this has run, runAndNotify does
        // nothing.
        runner = new TaskRunner(taskClaim, taskDispatcher, configurationSource, pCallback, taskStore, taskDatabase, executionSettings);

        //Get job scheduler
        JobScheduler mScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // getSystemService can return null. Pending jobs are only logged here, never changed.
        if (mScheduler != null) {
            List<JobInfo> mAllPendingJobs = mScheduler.getAllPendingJobs();
            for (JobInfo mPendingJob : mAllPendingJobs) {
            EQLog.v("V3D-TASK-MANAGER", new StringBuilder("Initialize TaskManager , Found Pending Job : ").append(mPendingJob.getId()).
                    append(" latency min = ").append(mPendingJob.getMinLatencyMillis()).
                    append(" latency max = ").append(mPendingJob.getMaxExecutionDelayMillis()).
                    append(" isPersisted? : ").append(mPendingJob.isPersisted()).toString());

            }
        }
    }

    /**
     * Start safe mode: only the update task is scheduled
     * @param pSnapshot Engine snapshot
     */
    public void startSafeMode(EngineSnapshot pSnapshot) {
        EQLog.i("V3D-TASK-MANAGER", "startSafeMode()");

        // 1. stop and flush
        stopTasks();

        // 2. Update-0
        ClusterSettings mUpdateSettings = (ClusterSettings)pSnapshot.findConfig("update_configuration_manager");
        // Without an update configuration, safe mode only runs stopTasks and schedules nothing.
        if(mUpdateSettings!=null) {
            BaseScheduleMapper mMapper = new BaseScheduleMapper();
            ScheduleParams mParams = mMapper.toTask(mUpdateSettings);
            Task mTask = taskStore.createTask(mParams);
            if(mTask!=null) {
                EQLog.v("V3D-TASK-MANAGER", "add task");
                ScheduleCriteria mBundle = mTask.getScheduleBundle();
                if(mBundle!=null) {
                    // Latency is forced to zero so the update task can start at once. It is
                    // inserted only when both the task and its bundle exist.
                    mBundle.setMinimumLatency(0L);
                    taskDispatcher.insertTask(mTask, kernelMode == KernelMode.FULL, true);
                }
            }
        }
    }

    /**
     * Will start tasks with taskConfigurator
     * @param pSnapshot Engine snapshot
     */
    public void scheduleTasks(EngineSnapshot pSnapshot) {

        //Create configuration object
        List<ScheduleParams> mTasks = taskBuilder.buildTasks(pSnapshot);

        //Inject tasks
        taskDispatcher.injectAll(mTasks, true);
    }

    /**
     * Will run a task
     * @param pTask task to run
     * @param pListener listener when task finishes
     */
    public void runAndNotify(final int pTask, final TaskRunner.CompletionListener pListener) {

        // The runner is looked up when the runnable runs, not when it is posted. If no runner
        // exists at that point, pListener is never called.
        Runnable mRun = new Runnable() {
            @Override
            public void run() {
                TaskRunner mRunner = getRunner(TaskManager.this);
                if(mRunner!=null) {
                    mRunner.runForTrigger(pTask, pListener);
                }
            };
        };

        //Run on main thread to avoid concurrency
        mainHandler.post(mRun);
    }

    /**
     * Will clear all tasks
     */
    public void clearAll() {
        EQLog.w("V3D-TASK-MANAGER", "clear all");
        stopTasks();

        taskDispatcher.cancelAll();
    }

    /**
     * Task claim
     */
    public final TaskLookup taskClaim;

    /**
     * Reschedule the first criteria of a jobId, not earlier than 15 minutes from now
     * @param pJobId the jobId to reschedule
     */
    public void rescheduleTask(final int pJobId) {

        //Compute default rescheduling time if necessary on runner for trigger
        long mRescheduleTime = System.currentTimeMillis() + CRITERIA_RESCHEDULE_MILLIS;
        // Nothing happens when no criteria is stored for the job. Otherwise the start becomes the
        // later of its stored value and now + 15 minutes. With now = 1,000,000 the floor is
        // 1,900,000, so a stored 1,200,000 moves to 1,900,000 and a stored 2,500,000 is kept.
        ScheduleCriteria mFirstCriteria = taskDatabase.findFirstCriteria(pJobId);
        if(mFirstCriteria!=null) {

            //Reschedule criteria for next distribution if too old
            mFirstCriteria.setStartTimestamp(Math.max(mRescheduleTime, mFirstCriteria.getStartTimestamp()));

            //Reschedule
            taskScheduler.commit(mFirstCriteria);
        }
    }
}
