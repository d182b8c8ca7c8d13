package com.v3d.equalcore.internal.scenario;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.model.scenario.ScenarioConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.kpi.EQKpiBase;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.base.EQPingKpi;
import com.v3d.equalcore.internal.kpi.base.EQWebKpi;
import com.v3d.equalcore.internal.kpi.part.EQGpsKpiPart;
import com.v3d.equalcore.internal.provider.GpsCollector;
import com.v3d.equalcore.internal.provider.GpsKpiListener;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.scenario.state.ScenarioState;
import com.v3d.equalcore.internal.scenario.state.store.StateStore;
import com.v3d.equalcore.internal.scenario.scheduling.DelayCalculator;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;
import com.v3d.equalcore.internal.task.ScheduleCriteria;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.utils.StringUtils;
import com.v3d.equalcore.internal.utils.WeakReferenceHandler;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs and manages a scenario configuration step by step.
 */
public class Scenario {

    private EQSurveyImpl survey;

    private EQSurveyImplManager surveyManager = null;
    private boolean surveyRequested;

	private static final String TAG = "V3D-EQ-SCENARIO";
    
    /**
     * UNDEFINED until start runs. After that it is changed by the thread, by the stop calls and
     * by the duration timer.
     */
    private EQScenarioStatus status;
  
    /**
     * List of enumerate status for {@link Scenario}
     */
    public enum EQScenarioStatus {
        /** Status before the scenario has been started */
        UNDEFINED, 
        /** Status while scenario is running */
        RUNNING, 
        /** Status while scenario last step has been successfully run */
        SUCCESS, 
        /** Status when the scenario could not be started */
        FAILURE, 
        /** Status when scenario has been aborted */
        ABORTED, 
        /** Status when duration allocated to scenario is reached */
        TIMEREACH; 
        private EQScenarioStatus()
        {}
    };
    
    /** The scenario */
    private final ScenarioConfig scenarioConfig;

    /** The main looper */
    private final Looper looper;

    /** Execution thread */
    private ScenarioThread scenarioThread;
    
    
    private EQBaseStepExecutor stepExecutor = null;
        
    private final ManagerRegistry dataProvider;
    
    private final PermissionContext networkMonitor;
    
    private final KpiAnonymousFilter anonymousFilter;

    private final KpiTerminationChecker retryPolicy;
    
    private final StateStore scenarioStore;
    
    private final Context context;
    
    private ProviderService provider;
    
    private boolean adaptive;

	/** Indicates the mode into which the scenario is currently running (SSM : Spectro, OCM) */
	private EQServiceMode serviceMode;

    /** Listener notified of the scenario events */
    private StepExecutorCallback listener;

    /**
     * Speed of the last GPS fix, used for the adaptive delay. It is 0 when the fix had none.
     */
    private float lastGpsSpeed = 0;
    
    private TaskScheduler resultCallback;

    /**
     * Set when the end-of-iteration GPS collection starts, so its duration can be subtracted from
     * the delay.
     */
    private long gpsStartTime = 0;
    
    private final DelayCalculator progressTracker;
    
    /**
     * Created on each start when a limit is set, and cancelled by every terminal callback.
     */
    private Timer timeoutTimer;

    /**
     * Creates a scenario without survey manager.
     * @param context Android Context 
     * @param scenarioConfig Scenario configuration to be run
     * @param serviceMode Mode in which the scenario must be run
     * @param dataProvider Possibility to access KPIs regardless of service
     * @param provider Object providing specified KPIs
     * @param mainLooper Looper used to create tests
     */
    public Scenario(Context context, ScenarioConfig scenarioConfig, EQServiceMode serviceMode, boolean adaptive, StateStore scenarioStore, PermissionContext networkMonitor, KpiAnonymousFilter anonymousFilter, ManagerRegistry dataProvider, ProviderService provider, Looper mainLooper) {
        this(context, scenarioConfig, serviceMode, adaptive, scenarioStore, networkMonitor, anonymousFilter, dataProvider, provider, null, mainLooper);
    }
    
    /**
     * Creates a scenario.
     * @param context Android Context 
     * @param scenarioConfig Scenario configuration to be run
     * @param serviceMode Mode in which the scenario must be run
     * @param dataProvider Possibility to access KPIs regardless of service
     * @param provider Object providing specified KPIs
     * @param surveyManager Manager used to create and submit the scenario survey
     * @param mainLooper Looper used to create tests
     */
    public Scenario(Context context, ScenarioConfig scenarioConfig, EQServiceMode serviceMode, boolean adaptive, StateStore scenarioStore, PermissionContext networkMonitor, KpiAnonymousFilter anonymousFilter, ManagerRegistry dataProvider, ProviderService provider, EQSurveyImplManager surveyManager, Looper mainLooper) {
    	this.context = context;
        this.surveyManager = surveyManager;

        this.scenarioConfig = new ScenarioConfig(scenarioConfig);
        
        this.serviceMode = serviceMode;
        
        status = EQScenarioStatus.UNDEFINED;

        
        this.adaptive = adaptive;
                
        this.scenarioStore = scenarioStore;

        
        this.progressTracker = new DelayCalculator(scenarioConfig.getSettings(), scenarioConfig.getOptions(), scenarioConfig.getEntries());

        this.retryPolicy = new KpiTerminationChecker(scenarioConfig.isIgnoreCancel());
        
        this.networkMonitor = networkMonitor;
        
        this.anonymousFilter = anonymousFilter;

        this.dataProvider = dataProvider;
        
        this.provider = provider;

        this.looper = mainLooper;

        // A survey is created up front only when the configuration has a location and a survey
        // manager was given.
        if (scenarioConfig.getLocation() != null && this.surveyManager != null) {
            survey = submitOcmSurvey();
        }
    }

    /**
     * Get the associated survey
     * @return the associated survey; null if no survey is associated
     */
    public EQSurveyImpl getSurvey() {
        // Created lazily when the constructor could not create one. It is still null without a
        // survey manager.
        if (survey == null && scenarioConfig.getLocation() != null) {
            survey = submitOcmSurvey();
        }
        return survey;
    }

    /**
     * Launches the execution of the scenario.
     * @throws EQFunctionalException if the scenario is already running in OCM mode
     */
    public void start() throws EQFunctionalException {
        // Only OCM mode refuses a second start while running. In other modes a new thread is
        // created and replaces the reference to the running one.
        if(serviceMode == EQServiceMode.OCM) {
            if (status == EQScenarioStatus.RUNNING) {
                throw new EQFunctionalException(13000, "Unable to start scenario : " + this + ", Scenario Manager is already use");
            }
        }
        
        EQLog.d(TAG, "start(" + scenarioConfig.getScenarioId() + ")");
        
        // Check if the scenario has steps 
        if (scenarioConfig.getSteps().size() > 0) {
            try {
                
                // The limit is in seconds, and 0 or less means no limit. For example, 600 fires
                // the timer after 600000 ms.
                if(scenarioConfig.getDuration() > 0) {
                	
                	// Only one duration timer is kept per scenario.
                	if(timeoutTimer != null) {
                    	timeoutTimer.cancel();
                    }
                	
                	timeoutTimer = new Timer("TIMER_ScenarioManager_StartTimeout_" + System.currentTimeMillis());
                	timeoutTimer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							EQLog.i(TAG, "Scenario duration is reached");
							// Runs on the timer thread. It only marks TIMEREACH and cancels the
							// current step; the scenario thread reports the end the next time it
							// checks the status.
							stopOnDuration("Duration is reached");
						}
					}, scenarioConfig.getDuration() * 1000);
                }
                
                // Set before the thread starts, so a second start in OCM mode is refused.
                status = EQScenarioStatus.RUNNING;
                scenarioThread = new ScenarioThread(context, scenarioConfig.isActive(), adaptive);
                // Starts  thread
                scenarioThread.setPriority(Thread.MAX_PRIORITY);
                scenarioThread.setListener(listener);
                scenarioThread.setServiceMode(serviceMode);
                scenarioThread.setScenarioId(scenarioConfig.getScenarioId());
                scenarioThread.start();
            } catch (Exception e) {
                EQLog.d(TAG, "Exception while starting MainLoop a in dedicated thread");
                // Any exception while creating or starting the thread leaves the scenario in
                // FAILURE.
                status = EQScenarioStatus.FAILURE;
            }
        } else {
            // With no steps nothing starts, and the status stays as it was.
            EQLog.w(TAG, "start() empty scenario");
        }
    }

    /**
     * Stop the execution of the scenario
     */
    public void stop(String stopReason) {
        EQLog.d(TAG, "stop(" + scenarioConfig.getScenarioId() + " + " + stopReason + ")");
        // Before start has created the thread there is nothing to stop.
        if (scenarioThread != null) {
            scenarioThread.stopScenario3(stopReason);
        }
    }
    
    
    /**
     * Stop the scenario when max duration is reached
     * @param stopReason the reason why it as stopped
     */
    private void stopOnDuration(String stopReason) {
        EQLog.d(TAG, "stop(" + scenarioConfig.getScenarioId() + ")");
        // The status is set first, so the step that ends because of the cancel sees TIMEREACH in
        // manageNextStep.
        status = EQScenarioStatus.TIMEREACH;
        if (stepExecutor != null) {
            stepExecutor.cancel(stopReason);
        }
    }

    /**
     * Stop the execution of a scenario stepExecutor  
     */
    private void stopScenario(String reason) {
        EQLog.d(TAG, "stopScenario(" + scenarioConfig.getScenarioId() + ")");
        // Same order as stopOnDuration. The status is set before cancelling so the thread ends
        // with the aborted callback.
        status = EQScenarioStatus.ABORTED;

        if (stepExecutor != null) {
            stepExecutor.cancel(reason);
        }
    }

    /**
     * get the current status
     * @return the current status
     */
    public EQScenarioStatus getStatus() {
        return status;
    }

    /**
     * Sets the listener notified of the scenario events
     *
     * @param listener the listener
     */
    public void setListener(StepExecutorCallback listener) {
        this.listener = listener;
    }

    /**
     * Save information needed to figure out in which status is the scenario.
     * @param startTimestamp timestamp of the next execution
     * @return true if operation is a success, false otherwise
     */
    private boolean saveCurrentInformation(long startTimestamp) {
    	// Needs a started thread. The thread's stepTimestamp is saved as the scenario start and
    	// the argument as the next launch.
    	return saveScenarioInformation(scenarioConfig.getScenarioId(), scenarioThread.stepIndex, scenarioThread.iteration, scenarioThread.stepTimestamp, startTimestamp);
    }
    
    /**
     * Save scenario information (for example : to be used after recovery)
     * @param scenarioId identification of the scenario
     * @param currentStep current step to execute
     * @param currentIteration current iteration of the scenario
     * @param startTimestamp scenario start date
     * @param nextExecutionTimestamp timestamp of the next execution trigger
     * @return = true if no error, false otherwise
     */
    private boolean saveScenarioInformation(int scenarioId, int currentStep, int currentIteration, long startTimestamp, long nextExecutionTimestamp) {
        EQLog.d(TAG, "saveScenarioInformation()");
        
        return scenarioStore.save(new ScenarioState(scenarioId, currentStep, currentIteration, startTimestamp, nextExecutionTimestamp));
    }

    /**
     * Get the scenario configuration of this object
     *
     * @return the scenario configuration
     */
    public ScenarioConfig getScenarioConfig() {
        return scenarioConfig;
    }

    /**
     * Get the step executor currently running
     *
     * @return the current step executor, or null
     */
    public EQBaseStepExecutor getStepExecutor() {
        return stepExecutor;
    }

    /**
     * Stores the survey and submits it once the scenario timestamp is available.
     * 
     * @param survey Survey to handle
     * @param completeSurvey Survey status
     *            <p>
     *            true if survey is completed
     *            <p>
     *            false otherwise
     */
    public void handleSurvey(EQSurveyImpl survey, boolean completeSurvey) {
        // Needs the scenario thread, so this must not be called before start has created it.
        long timestamp = scenarioThread.getStepTimestamp();

        // Remember only survey notify (CHAIN) because complete CHAIN can be received before notify
        if (completeSurvey) {
            surveyRequested = true;
        }
        // A complete request submits as soon as the scenario timestamp is known. A notify submits
        // only if a complete request came earlier. Nothing is sent while the timestamp is still
        // -1.
        if ((completeSurvey && timestamp > 0) || (!completeSurvey && timestamp > 0 && surveyRequested)) {
            // submit survey only once all information are ready
            if (survey != null && survey.isCompleted()) {
                // The survey is held on the scenario until submission succeeds, so a later call
                // can send it again.
                this.survey = survey;
                // Tied to the scenario start timestamp, not to the configuration id.
                survey.setScenarioId(timestamp);
                if (submitSurvey(survey)) {
                    this.survey = null;
                }
            }
        }
    }

    /**
     * Send survey to the survey manager
     * 
     * @param survey Survey to handle
     * @return If the survey send is success
     */
    private boolean submitSurvey(EQSurveyImpl survey) {
        if (survey != null && surveyManager != null) {
            try {
                // Gets the service names, without duplicates
                HashSet<String> dataSet = new HashSet<String>();
                // Each distinct service name among the steps is listed once and the names are
                // joined with commas. Steps without a service are left out. HashSet order is not
                // fixed, so the order in the string can vary.
                for (StepConfig step : scenarioConfig.getSteps()) {
                    if(step.getService() != null) {
                        dataSet.add(EQServiceFactory.toInternalService(step.getService()).getServiceName());
                    }
                }

                // Add surveys
                surveyManager.submitSurvey(survey, StringUtils.join(",", dataSet.toArray(new String[dataSet.size()])));
                return true;
            } catch (Exception e) {
                // Ignoring failures
            }
        }
        // Reached when there is no survey or no manager, or when submission threw. The caller then
        // keeps the survey pending.
        return false;
    }

    /**
     * Creates the OCM survey linked to this scenario.
     */
    private EQSurveyImpl submitOcmSurvey() {
        try {
            if (surveyManager != null && scenarioConfig.getLocation() != null) {
                // A chained-test survey in OCM mode is created for the scenario's location,
                // identified by its id.
                return surveyManager.createSurvey(EQService.CHAINED_TEST, EQServiceMode.OCM, scenarioConfig.getLocation().getId(), "OCM");
            }

        } catch (EQTechnicalException e) {
            EQLog.w(TAG, "can't get survey on survey manager");
        }
        // Null when there is no manager or location, or when creation failed. getSurvey tries
        // again on its next call.
        return null;
    }
    
    
    /**
     * Set the scheduler used to plan the next steps
     */
    public void setResultCallback(TaskScheduler resultCallback) {
        this.resultCallback = resultCallback;
    }
    
    /**
     * Indicates that a simple iteration (all steps defined in the scenario) has finished
     *
     * @param currentIteration
     */
    private void fireIterationCompleteCallback(int currentIteration) {
        EQLog.d(TAG, "fireScenarioIterationCompleteCallback(" + currentIteration + ")");
        if (listener != null) {
        	// The end of an iteration is reported through onStepState.
        	listener.onStepState(currentIteration);
        }
        
    }
    
    /**
     * Indicates that a simple iteration (all steps defined in the scenario) has started
     *
     * @param currentIteration
     */
    private void fireIterationStartCallback(int currentIteration) {
        EQLog.d(TAG, "fireScenarioIterationStartCallback(" + currentIteration + ")");
        
        if (listener != null) {
        	// The start of an iteration is reported through onStepEvent.
        	listener.onStepEvent(currentIteration);
        }
    }
    
    /**
     * Will be called once all iterations have succeeded
     *
     */
    private void fireCompleteCallback() {
        EQLog.d(TAG, "fireScenarioCompleteCallback()");
        
        // Any pending survey is sent before the listener hears of the end. The duration timer is
        // cancelled as it is no longer needed.
        handleSurvey(survey, false);
        
        if(this.timeoutTimer != null) {
        	this.timeoutTimer.cancel();
        }
        
        if (listener != null) {
        	// Completion is reported through onStepResume.
        	listener.onStepResume();
        }
    }
    
    /**
     * Fires scenario stopped callback.
     */
    private void fireAbortedCallback() {
        EQLog.d(TAG, "fireScenarioAbortedCallback()");
    	
        // Fires last survey before complete
        handleSurvey(survey, false);
        
        if(this.timeoutTimer != null) {
        	this.timeoutTimer.cancel();
        }
        
        if(listener != null) {
        	// Abort is reported through onStepStart.
        	listener.onStepStart();
        }
    }
    
    /**
     * Fires time reach callback.
     */
    private void fireTimeReachCallback() {
        EQLog.d(TAG, "fireScenarioSessionTimeReachCallback()");
        
        // Fires last survey before complete
        handleSurvey(survey, false);
        
        if(this.timeoutTimer != null) {
        	this.timeoutTimer.cancel();
        }
        
        if (listener != null) {            
        	// Reaching the duration is reported through onStepStop.
        	listener.onStepStop();
        }
    }
    
    /**
     * Called if the scenario has been paused
     *
     */
    
    private void firePauseCallback() {
        EQLog.d(TAG, "fireScenarioPauseCallback()");
        
    }

    /**
     * Thread running the steps of the scenario
     */
    public class ScenarioThread extends Thread {

        /** Current step of execution */
        private int stepIndex = 0;
        
        /** Current iteration of execution */
        private int iteration = 1;

        /** Delay carried over to the next pause step */
        private long gpsDelta;

        /** Report handling callback */
        private StepExecutorCallback listener;

        /** Handler to post message in scenario thread */
        private ScenarioHandler handler;

        /** Timestamp identifying this instance of walking scenario */
        private long stepTimestamp = -1;
        
        private int scenarioId = 0;
        
        private long lastStepTime;

		private EQServiceMode serviceMode;

		private boolean adaptive = false;
		
        private GpsCollector gpsProvider;
        
        /**
         * Constructor
         *
         */
        public ScenarioThread(Context context, boolean active, boolean adaptiveTimer) {
            lastStepTime = System.currentTimeMillis();
            handler = new ScenarioHandler(context, this, Scenario.this, looper);
            this.adaptive = adaptiveTimer;
            
        }

        /**
         * run scenario
         */
        @Override
        public void run() {
            EQLog.v(TAG, "run()");
            // Fires start callback
            fireStartedCallback();

            // First, check if we need to take care of pause at beginning or first delay in scenario
            boolean useOffset = false;

            // Load informations of last scenario state
            ScenarioState state = scenarioStore.load(scenarioConfig.getScenarioId());
            // Until this runs, stepTimestamp is -1, and handleSurvey holds the survey back.
            this.stepTimestamp = state.getScenarioId();

            // Load next iteration
            iteration = state.getIterationIndex();
            EQLog.i(TAG, "current iteration: " + iteration);

            // Load useful infos and set them to scenario
            stepIndex = state.getStepIndex();
            EQLog.i(TAG, "current step: " + stepIndex);

            long nextLaunchTime = state.getNextLaunch();

            // No saved state yet
            useOffset = state.getIdentifier() == -1;

            boolean delayed = progressTracker.isPauseEnabled(useOffset);

            // Parsed as (saved launch still in the future) or (start delay applies). In either
            // case this pass only saves the state and hands the wake-up to the scheduler; no step
            // runs.
            if (nextLaunchTime != -1 && nextLaunchTime >= System.currentTimeMillis() || delayed) {

                // Get next step launch time
                if (delayed) {
                    // A start delay replaces any saved launch time. Otherwise the saved time is
                    // kept as is.
                    nextLaunchTime = System.currentTimeMillis() + progressTracker.getDelayWithOffset(useOffset);
                }

                EQLog.v(TAG, "First delay");
                // Save next step to execute
                saveCurrentInformation(nextLaunchTime);

                // Schedule next task only if result callback exist
                if (null != resultCallback) {
                    resultCallback.scheduleWithCriteria(null, createCriteria(nextLaunchTime));
                }

            } else {
                // Do the scheduled step
              scheduleNext();

            }
        }

        /**
         * specific trigger of the next step for calculation management
         */
        private void scheduleNext() {
        	// -1 is the reduction passed to the first step, so a first pause keeps its full
        	// length.
        	manageNextStep(-1);
        }

        /**
         * Will be called as soon as the thread has started
         *
         */
        private void fireStartedCallback() {
            EQLog.d(TAG, "fireScenarioStartedCallback()");

            if (listener != null) {
                // Thread start is reported through onStepPause.
                listener.onStepPause();
            }
        }
        
        /**
         * Invoked by the looper if one of its executor has succeeded to perform its check (test)
         */
        public void onStepProgress(EQBaseStepExecutor executor, int iteration, int stepIndex, int index, int total, EQKpiInterface kpi) {
            EQLog.d(TAG, "onScenarioStepProgress()");
            if (listener != null) {
                // Progress counts only non-pause steps, so pauses do not appear as progress.
                int numNonPauseStepsUpToCurrent = countNonPauseStepsUpTo(stepIndex, scenarioConfig.getSteps());
                listener.onStepFinished(iteration, stepIndex, executor, index, total, kpi, numNonPauseStepsUpToCurrent, countNonPauseSteps(scenarioConfig.getSteps()));
            }
        }


        /**
         * onStepComplete
         *
         * @param executor
         * @param stepIter
         * @param stepNumber
         * @param kpi
         */
        public void onStepComplete(EQBaseStepExecutor executor, int stepIter, int stepNumber, EQKpiInterface kpi) {
            EQLog.d(TAG, "onScenarioStepComplete event at : "+ System.currentTimeMillis());
            
            
            if (listener != null) {
            	
                // Report execution results
                listener.onStepResult(stepIter, stepNumber, executor, kpi);

                
            }
        }


        /**
         * Invoked by the looper once all steps are set to be run.
         */
        public void onStepReady(int iter, int stepNumber, EQBaseStepExecutor executor) {
            EQLog.d(TAG, "onScenarioStepReady()");
            
            if (listener != null) {
                listener.onStepStarted(iter, stepNumber, executor);
            }

        }

        /**
         * Invoked as soon as a step is started.
         */
        public void onStepStarted(int iteration, StepConfig step) {
            // Unlike the other callbacks, this one and onStepRequest call the listener without a
            // null check, so a listener must be set before start.
            listener.onStepConfig(iteration, step);
        }

        /**
         * Invoked in case of any request exception.
         */
        public boolean onStepRequest(int iter, String details) {
            return listener.onStepError(iter, details);
        }

        /**
         * Getter for the executor
         *
         * @return the current executor
         */
        public EQBaseStepExecutor getStepExecutor() {
            return stepExecutor;
        }

        /**
         * Setter for the executor
         *
         * @param executor
         */
        public void setStepExecutor(EQBaseStepExecutor executor) {
            stepExecutor = executor;
        }

        /**
         * Getter for the service mode on which job has been scheduled
         *
         */
		public EQServiceMode getServiceMode() {
			return serviceMode;
		}

        /**
         * Setter for the service mode on which job has been scheduled
         *
         */
        public void setServiceMode(EQServiceMode serviceMode) {
            this.serviceMode = serviceMode;
        }

        /**
         * Setter to register for execution managers callbacks
         *
         * @param listener observer class for execution managers callbacks
         */
        public void setListener(StepExecutorCallback listener) {
            this.listener = listener;
        }


        /**
         * Setter for scenario identifier
         *
         * @param scenarioId scenario identifier
         */
        public void setScenarioId(int scenarioId) {
            // Status codes are not accepted as identifiers
            if (scenarioId == 11113 || 
                    scenarioId == 11111 || 
                    scenarioId == 11112) {
                
                return;
                
            }
            
            this.scenarioId = scenarioId;
        }

        /**
         * Stops the scenario
         *
         * @param reason the reason of the stop
         */
        public void stopScenario3(String reason) {
            stopScenario(reason);
        }


        private void startStep(StepConfig config, long stepSkippedDuration) {

            StepConfig step = config;
            
            int numberSteps = scenarioConfig.getSteps().size();

			EQLog.i(TAG, "Start Current step: " + step + " ; " + stepIndex + "/" + numberSteps + " for scenario Id : " + scenarioId);
            long now = System.currentTimeMillis();

            // In SSM mode a pause is not waited on in process when it is longer than 15 s or is
            // the last step. Instead, the next position and its start time are saved and the
            // scheduler is asked to wake the scenario then.
            if (config instanceof PauseStepConfig && Scenario.this.serviceMode == EQServiceMode.SSM) {
                long timeToWait = progressTracker.getConfiguredDelay((PauseStepConfig) config);
                long nextExecutionTimestamp = now + timeToWait;
                // Saves stepIndex + 1, so a run after the pause resumes at the step that follows
                // it.
                saveScenarioInformation(scenarioConfig.getScenarioId(), stepIndex + 1, iteration, this.stepTimestamp, nextExecutionTimestamp);
                // Long pauses and a pause at the last step are rescheduled instead of waited for
				if(timeToWait > 15 * 1000 || (stepIndex + 1) >= numberSteps) {
                    if (null != resultCallback) {
                        resultCallback.scheduleWithCriteria(null, createCriteria(nextExecutionTimestamp));
                    }
					
                	firePauseCallback();
                    return;
                }
            } else if (Scenario.this.serviceMode == EQServiceMode.SSM && !progressTracker.isInPeriodNow()) {
                long nextExecutionTimestamp = progressTracker.getNextPeriodDelay() + now;
                saveCurrentInformation(nextExecutionTimestamp);
                if (null != resultCallback) {
                    resultCallback.scheduleWithCriteria(null, createCriteria(nextExecutionTimestamp));
                }
                return;
            }

            // Update step if necessary
            if (config instanceof PauseStepConfig) {
            	PauseStepConfig pauseConfig = (PauseStepConfig) config;
            	
                if(isAdaptive()) {
	                // Get delta between new system time and last step execution time
	                // This will be used to apply on pause duration
	                PauseStepConfig localStep;
	                
	                // The adaptive pause is the configured duration, plus the carried executor
	                // timeout, minus the time since the previous step was posted. For example, 60
	                // s with gpsDelta 5000 ms and 2000 ms elapsed gives 5000 - 2000 + 60000 =
	                // 63000 ms, rounded to 63 s.
	                long timeToWait = gpsDelta - (now - lastStepTime);
                	timeToWait += pauseConfig.getDuration() * 1000;
                	
                	
                	EQLog.v(TAG, pauseConfig.getDuration() * 1000 + " + (" + gpsDelta + " - (" + now + " - " + lastStepTime + ")) = " + timeToWait);
                	
                	localStep = new PauseStepConfig(Math.round(timeToWait / 1000f), config.getRoamingMode());
                	
                	// Changes pause duration, otherwise let it as is.
                	step = localStep;
                	
                }
                else {
                	// Removes the already elapsed duration from the pause
                	step =  new PauseStepConfig((int) ((pauseConfig.getDuration() * 1000 - stepSkippedDuration) / 1000L), config.getRoamingMode());
                	
                }

            }

			// Updated just before posting, so the handler can measure the queueing delay and the
			// next adaptive pause can measure the time elapsed from here.
			lastStepTime = now;

			EQLog.i(TAG, "ManageStep() Start the step");
			
            // Step to execute
            handler.sendMessage(handler.obtainMessage(0, step));


        }

        /**
         * Invoked by this thread whenever a retry can continue.
         *
         * @param gpsDelta
         */
        private void manageNextStep(long gpsDelta) {
        	// Get number of steps
            ArrayList<StepConfig> steps = scenarioConfig.getSteps();
            int numberSteps = steps.size();

            // Checked first, so a step cancelled by stop or by the duration timer ends the
            // scenario here instead of moving on.
            if (EQScenarioStatus.ABORTED.equals(status)) {
                fireAbortedCallback();
            } else if (EQScenarioStatus.TIMEREACH.equals(status)) {
                fireTimeReachCallback();
            } else {
                // Cleared so that no cancel reaches the executor of a step that has already
                // finished.
                stepExecutor = null;

                
                // True once stepIndex has reached the number of steps, meaning every step of the
                // iteration has been handled.
                if (stepIndex + 1 > numberSteps) {
                    if(Scenario.this.serviceMode == EQServiceMode.SSM) {
                    
                        // Collects a GPS position at the end of the iteration to compute the adaptive pause
                        if(scenarioConfig.getSettings().isEnabled()) {
	                    	gpsStartTime = System.currentTimeMillis();
	                    	
	                    	StepConfig lastStep = steps.get(numberSteps - 1);
	                    	
	                    	gpsProvider = new GpsCollector(Scenario.this.context, Scenario.this.provider, lastStep.getGps(), looper, new GpsKpiListener() {

								@Override
								public void onKpisReady(ArrayList<EQKpiInterface> kpis) {
									EQLog.d(TAG, "onGpsCollected : " + kpis);
									// An empty list triggers nothing, so no next iteration is
									// saved or scheduled from this collection.
									if(!kpis.isEmpty()) {
										onGpsCollected(kpis.get(0));
									}
								}

								@Override
								public void onKpiReady(EQKpiBase kpi) {
									EQLog.d(TAG, "onGpsCollected : " + kpi);
									onGpsCollected(kpi);
								}

								@Override
								public void onKpiError(EQKpiBase failure, String reason) {
									EQLog.d(TAG, "onError : " + reason);
									// The failure KPI goes through the same path, with speed 0
									// when it carries no GPS part.
									onGpsCollected(failure);
								}
								
							});
	                    	
	                    	gpsProvider.collectGlobal(new EQPingKpi());
                        }
                        else {
                            // Delay before the next iteration
                            long timeToWait = progressTracker.getConfiguredDelay((PauseStepConfig) null);

                            if (isLastIteration()) {
                                // The last iteration is done, so the scenario ends instead of
                                // scheduling another one.
                                manageIteration(-1);
                            } else if (timeToWait > 0) {
                            	long nextExecutionTimestamp = System.currentTimeMillis() + timeToWait;
                            	
                                // The iteration is incremented and the step index reset to 0 in
                                // the store, so the scheduled run starts the next iteration from
                                // its first step.
                                saveScenarioInformation(scenarioConfig.getScenarioId(), 0, ++iteration, this.stepTimestamp, nextExecutionTimestamp);

                                if (null != resultCallback) {
                                    resultCallback.scheduleWithCriteria(null, createCriteria(nextExecutionTimestamp));
                                }

                            } else {
                                // With no delay, the next iteration starts right away on this
                                // thread.
                                manageIteration(-1);
                            }
                        
                        }
                    }
                    else {
                    	// Outside SSM mode the next iteration always follows in process, with no
                    	// save and no schedule.
                    	fireIterationCompleteCallback(iteration);
                    	manageIteration(gpsDelta);
                    }
                    
                } else {
                    // Do the step
                    EQLog.d(TAG, "ManageStep( Index: " + stepIndex + "/" + numberSteps + ", Iteration :" + iteration + "/" + scenarioConfig.getIterationCount() + ", " + gpsDelta + ")");
                    startStep(steps.get(stepIndex), gpsDelta);
                }

            }

        }

        private ScheduleCriteria createCriteria(long startTimestamp) { 
            
            EQLog.i(TAG, "Chained test " + scenarioConfig.getScenarioId() + " step schedule at " + new Date(startTimestamp));
            ScheduleCriteria criteria = new ScheduleCriteria();
            criteria.setStartTimestamp(startTimestamp);
            // The start time need not be exact, and the configured network requirement also gates
            // the run.
            criteria.setIsExactTimeRequired(false); 
            criteria.setRequiredNetworkType(scenarioConfig.getNetworkRequirement());
            return criteria;
             
        }

        /**
         * True once the current iteration is the last one of a scenario with a retry count;
         * manageIteration then ends the scenario.
         */
        private boolean isLastIteration() {
            return scenarioConfig.getIterationCount() > 0 && iteration >= scenarioConfig.getIterationCount();
        }

        /**
         * Invoked by this thread whenever an iteration can continue, i.e., there is at least one more iteration to do.
         *
         * @param gpsDelta
         */
        private void manageIteration(long gpsDelta) {
            EQLog.d(TAG, "manageIteration(" + iteration + " / " + scenarioConfig.getIterationCount() + ")");
            
            if (EQScenarioStatus.ABORTED.equals(status)) {
                fireAbortedCallback();
            } else if (EQScenarioStatus.TIMEREACH.equals(status)) {
                fireTimeReachCallback();
            } else {
                stepIndex = 0;
                iteration++;

                // A retry count of 0 or less never ends the scenario by count. Otherwise it ends
                // after that many iterations; with 3, for example, the check passes when iteration
                // becomes 4.
                if (scenarioConfig.getIterationCount() > 0 && (iteration > scenarioConfig.getIterationCount())) {
                    status = EQScenarioStatus.SUCCESS;
                    EQLog.d(TAG, "manageIteration() Scenario is finished");
                    fireCompleteCallback();

                    // reschedule always the same date : nearly +inf
                    if (Scenario.this.serviceMode == EQServiceMode.SSM) {
                        // With Long.MAX_VALUE as the next launch, a later run() finds the launch
                        // time in the future and only reschedules, so a finished scenario is not
                        // replayed.
                        saveScenarioInformation(scenarioConfig.getScenarioId(), 0, ++iteration, this.stepTimestamp, Long.MAX_VALUE);
                        if (null != resultCallback) {
                            // Clears the schedule
                            resultCallback.scheduleWithCriteriaFlag(null, null, false);
                        }
                    }
                } else {
                    if(stepIndex == 0) {
                    	fireIterationStartCallback(iteration);
                    }

                    manageNextStep(gpsDelta);
                }
            }
        }
        
        /**
         * Returns scenario start timestamp
         *
         * @return stepTimestamp
         */
        public long getStepTimestamp() {
            return stepTimestamp;
        }

		/**
		 * Gets the scenario service mode.
		 *
		 * @return the scenario service mode.
		 */
		public EQServiceMode getScenarioServiceMode() {
			return Scenario.this.serviceMode;
		}

		public boolean isAdaptive() {
			return adaptive;
		}
		
		private void onGpsCollected(EQKpiInterface kpi) {
			EQLog.d(TAG, "onScenarioStepGpsCollected");
			
			long now = System.currentTimeMillis();
        	long gpsElapsedTime = now - gpsStartTime;
            
            // Reset on every collection so that a fix without speed does not reuse the speed from
            // an earlier iteration.
            lastGpsSpeed = 0;
            if(kpi instanceof EQKpiBase) {
                EQGpsKpiPart gpsKpiPart = ((EQKpiBase) kpi).getGpsInfos();
            	if (gpsKpiPart != null) {
            		if(gpsKpiPart.getSpeed() != 0) {
            			lastGpsSpeed = gpsKpiPart.getSpeed();
	                    EQLog.i(TAG, "add gps speed to " + gpsKpiPart.getSpeed() + ", with service: GLOBAL");
                        EQLog.i(TAG, "last lat: " + gpsKpiPart.getLatitude() + ", last long: " + gpsKpiPart.getLongitude());
                		
            		}
            	}
                
            }

            startAdaptivePause(gpsElapsedTime);
		}
		
		private void startAdaptivePause(long gpsElapsedTime) {
            
            // Get next step launch time
            EQLog.v(TAG, "startAdaptiveTimerPauseStep");
            // The last iteration is done, so the scenario ends instead of scheduling another one.
            if (isLastIteration()) {
                manageIteration(-1);
                return;
            }
            // The delay depends on the speed of the last fix, which is 0 when no speed was
            // reported.
            long durationTimerMillis = progressTracker.getDelayForRate(lastGpsSpeed);

            EQLog.d(TAG, "Calculated adaptive timer = " + durationTimerMillis);
            EQLog.d(TAG, "Gps Collection delta = " + gpsElapsedTime);

            // The time spent waiting for GPS is taken off the computed delay, with a floor of 0.
            // For example, 120000 ms for the speed minus 8000 ms of collection gives a wake-up
            // 112000 ms from now.
            long realDuration = durationTimerMillis - gpsElapsedTime;
            if (realDuration < 0) realDuration = 0;
            
            EQLog.v(TAG, "adaptive timer with " + realDuration + " seconds, Last GPS speed:" + lastGpsSpeed);
            

            long nextStepTimeMillis = System.currentTimeMillis() + realDuration;
            
            // Save information for scenario
            saveScenarioInformation(scenarioConfig.getScenarioId(), 0, ++iteration, this.stepTimestamp, nextStepTimeMillis);

            // Schedule next step
            if (null != resultCallback) {
                resultCallback.scheduleWithCriteria(null, createCriteria(nextStepTimeMillis));
            }
		}
        
    }

    /**
     * Handler that will process the different tasks of the scenario thread
     */
    public static class ScenarioHandler extends WeakReferenceHandler<ScenarioThread> {
        
        private final Context context;
        
        
        /** Reference to the scenario */
        private Scenario scenario;
        
        public ScenarioHandler(Context context, ScenarioThread referer, Looper mainLooper) {
            super(referer, mainLooper);
            
            this.context = context;
        }

        public ScenarioHandler(Context context, ScenarioThread referer, Scenario owner, Looper mainLooper) {
            this(context, referer, mainLooper);
            scenario  = owner;
        }

        /**
         * Handles step execution. Will prepare the request and call {@link EQBaseStepExecutor}.
         * @param msg 1 to abort the scenario, otherwise the step to execute
         */
        @Override
        public void onMessageReceived(final ScenarioThread thread, Message msg) {

            long elapsed = System.currentTimeMillis() - thread.lastStepTime;
            EQLog.d(TAG, "handleMessage " + msg.what + " in " + elapsed + " ms");

            // Abort the scenario
            if (msg.what == 1) {
                // Message 1 aborts the scenario and carries the stop reason as obj. Any other
                // message must carry a StepConfig.
                scenario.stopScenario((String) msg.obj);
                return;
            }

            StepConfig step = (StepConfig) msg.obj;

            // Case Pause, adapt the pause duration corresponding to the elapsed time
            if(step instanceof PauseStepConfig && thread.isAdaptive()) {
                PauseStepConfig currentStep = (PauseStepConfig) step;
                
                // The pause is shortened by the time the message waited since lastStepTime,
                // rounded to whole seconds. For example, a 63 s pause posted 400 ms ago gives
                // round(62600 / 1000f) = 63.
                int timeToWait = Math.round((currentStep.getDuration() * 1000f - elapsed) / 1000f);
                step = new PauseStepConfig(timeToWait, currentStep.getRoamingMode());
            }
            
            final EQBaseStepExecutor executor = step.getStepExecutor(context, scenario.retryPolicy, scenario.networkMonitor, scenario.anonymousFilter, scenario.dataProvider, scenario.provider, scenario.looper);

            // Saves current executor. This allows to cancel a step
            thread.setStepExecutor(executor);

            // save that next step is current step
            scenario.saveCurrentInformation(System.currentTimeMillis());

            executor.start(thread.getScenarioServiceMode(), new StepListener() {

				@Override
				public boolean onError(int iteration, String reason) {
					return thread.onStepRequest(iteration, reason);
				}

				@Override
				public void onConfig(int iteration, StepConfig step) {
					thread.onStepStarted(iteration, step);
				}

				@Override
				public void onStepReady() {
		            thread.onStepReady(thread.iteration, thread.stepIndex, thread.getStepExecutor());
				}
				
				@Override
				public void onKpiReport(int iter, int index, EQKpiInterface kpi) {
                    EQLog.d(TAG, "ScenarioManager.ScenarioThread::onStepProgress(" + iter + ")");
					
					EQBaseStepExecutor executor = thread.getStepExecutor();
                    if (executor != null) {
                        thread.onStepProgress(executor, thread.iteration, thread.stepIndex, iter, index, kpi);
                    }
					
				}
				
				@Override
				public void onResult(EQKpiInterface kpi, long timestamp) {
					long now = System.currentTimeMillis();
					
					EQLog.d(TAG, "ScenarioManager.ScenarioThread::onStepComplete(" + kpi + " timestamp : " + timestamp + ")");
                    thread.onStepComplete(thread.getStepExecutor(), thread.iteration, thread.stepIndex, kpi);
                    
                    long nextExecutionTimestamp = 0;
                    
                    // In Adaptive Timer mode, the executor timeout is carried over to the next pause
                    if(thread.isAdaptive()) {
                    	if(executor instanceof TimeoutProvider) {
                    		
                    		TimeoutProvider row = (TimeoutProvider) executor;
                    		// In adaptive mode the executor timeout is kept in gpsDelta and added
                    		// to the next adaptive pause in startStep. nextExecutionTimestamp
                    		// stays 0 on this path.
                    		thread.gpsDelta = row.getTimeout();
                    		
                    	}
                    }
                    // We compute the offset because of KPI collection, calculate time delta in this case
                    else {
                        long start = now;
                        if (kpi instanceof EQWebKpi) {
                        	start = ((EQWebKpi) kpi).getWebKpiPart().getEndTimestamp();
                        }
                        // Outside adaptive mode this is a duration, not a timestamp. It is the
                        // number of milliseconds since a web KPI ended, or 0 for any other KPI,
                        // and it is passed on as the time to cut from the next pause. For example,
                        // a page that ended 4500 ms ago yields 4500.
                        nextExecutionTimestamp = (int) (now - start);
                    }
                    
                    if(nextExecutionTimestamp < 0) {
                        nextExecutionTimestamp = 0;
                    }
                    
                    // Application of the retry rules. Modify next launch time
                    StepOptions options = scenario.scenarioConfig.getOptions();
                    // The retry rule applies only in SSM mode, with options enabled, and when the
                    // checker reports the KPI finished. The step index is then left unchanged, so
                    // the same step is scheduled again instead of advancing.
                    if (thread.getServiceMode() == EQServiceMode.SSM && options.isEnabled() && KpiTerminationChecker.isFinished(kpi)) {
                        EQLog.d(TAG, "Step will be reschedule because of retry rule.");
						
						// The base retry delay is 15 * 60 * 1000 = 900000 ms. The delay calculator
						// aligns it to its periods before it is added to now.
						nextExecutionTimestamp = now + scenario.progressTracker.adjustDelayToPeriods(15 * 60 * 1000, now);
                        
                        TaskScheduler localCallback = thread.handler.scenario.resultCallback;
                        scenario.saveCurrentInformation(nextExecutionTimestamp);
                        
                        if (null != localCallback) {
                            localCallback.scheduleWithCriteria(null, thread.createCriteria(nextExecutionTimestamp));
                        }
                        
                    }
                    else {
                        // Only this path moves the position on. The delta computed above goes to
                        // manageNextStep, which uses it to shorten a following pause step.
                        thread.stepIndex++;
                        thread.manageNextStep(nextExecutionTimestamp);
                    }
				
				}

			}, thread.stepTimestamp, thread.iteration);
        }
    }

    private int countNonPauseSteps(ArrayList<StepConfig> steps) {
        int count = 0;
        for(StepConfig step : steps) {
            // Pause steps are left out of the total.
            if(!(step instanceof PauseStepConfig)) {
                count++;
            }
        }
        return count;
    }

    private int countNonPauseStepsUpTo(int stepIndex, ArrayList<StepConfig> steps) {
        // Index beyond the list: count all steps
        if (stepIndex > steps.size()) {
            return countNonPauseSteps(steps);
        }
        int i = 0;
        // Counts non-pause steps strictly before stepIndex. For example, [test, pause, test] with
        // index 2 gives 1.
        for(int j=0; j < stepIndex; ++j) {
            if(!(steps.get(j) instanceof PauseStepConfig)) {
                ++i;
            }
        }
        return i;
    }
}
