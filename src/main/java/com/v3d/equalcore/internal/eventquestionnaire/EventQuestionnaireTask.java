package com.v3d.equalcore.internal.eventquestionnaire;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyController;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyCriteriaFactory;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyDisplayChecker;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyKpiSender;
import com.v3d.equalcore.internal.eventquestionnaire.handler.UsageTriggerMatcher;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

/**
 * Task that contains logic on how and when to display a survey and launches the trigger verification
 * Displays a survey */
public class EventQuestionnaireTask implements ScheduledTask {

    private static final String TAG = "V3D-EQ-EVENT-QUEST";

    public final CellSet config;
    public final SurveyController surveyDisplayer;
    public final FollowUpCounterStore persister;
    public final UsageTriggerMatcher usageChecker;
    public final SurveyKpiSender historyRecorder;
    public final FollowUpEventQuestionnaireWrapper wrapper;
    public final SurveyCriteriaFactory criteriaFactory;
    public final SurveyDisplayChecker displayLimiter;

    public EventQuestionnaireTask(CellSet config,
                                  SurveyController surveyDisplayer,
                                  SurveyDisplayChecker limiter,
                                  FollowUpCounterStore followUpPersister,
                                  UsageTriggerMatcher usageChecker,
                                  SurveyKpiSender historyRecorder,
                                  SurveyCriteriaFactory criteriaFactory,
                                  FollowUpEventQuestionnaireWrapper wrapper) {
        this.config = config;
        this.surveyDisplayer = surveyDisplayer;
        this.displayLimiter = limiter;
        this.persister = followUpPersister;
        this.usageChecker = usageChecker;
        this.historyRecorder = historyRecorder;
        this.criteriaFactory = criteriaFactory;
        this.wrapper = wrapper;
    }

    /**
     * Runs the trigger checks, then always reschedules itself, even right after an expired
     * questionnaire was cleaned up. The scheduler parameter is the TaskScheduler that receives the
     * new criteria.
     */
    @Override
    public void executeTask(TaskScheduler scheduler) {
        EQLog.i(TAG,"Executing EventQuestionnaireTask");
        checkTriggers();
        ScheduleCriteria criteria = this.criteriaFactory.createCriteriaFromConfig(config, true);
        EQLog.i(TAG, "RE-ScheduleCriteria = " + criteria);
        scheduler.scheduleWithCriteria(this, criteria);
    }

    @Override
    public void stop() {
    }

    /**
     * Order matters. Expiry is checked first, so an expired questionnaire is cleaned up even when
     * today's display limit is reached. A survey already on display is shown again without
     * rechecking the launch date or the usage triggers.
     */
    public void checkTriggers() {
        long now = System.currentTimeMillis();
        Long expirationDate = QuestionnaireTimes.getExpiryDate(config);
        int eventQuestionnaireIdentifier = config.getEventQuestionnaireId();

        // Questionnaire is expired, remove it
        if (expirationDate == null || expirationDate <= now) {
            EQLog.v(TAG, "Event Questionnaire " + eventQuestionnaireIdentifier + " is expired to " + expirationDate);
            cleanUpQuestionnaire(eventQuestionnaireIdentifier);
            return;
        }

        // Check limit of display per day is not reached
        int maximumDisplay = config.getMaximumSurvey();
        if (!displayLimiter.canShowToday(maximumDisplay, wrapper)) {
            EQLog.v(TAG, "The limit of maximum display survey per day is reached (max=" + maximumDisplay + ")");
            return;
        }

        // And we didn't report it as answered already
        if (wrapper.isAnswered(eventQuestionnaireIdentifier)) {
            EQLog.v(TAG, "Event questionnaire identifier "+ eventQuestionnaireIdentifier + " is already answered");
            return;
        }

        // And that it's not already displayed
        if (wrapper.isAlreadyDisplay(eventQuestionnaireIdentifier)) {
            displaySurvey(config);
            return;
        }

        // And check it's after the launch date
        Long launchDate = QuestionnaireTimes.getLaunchDate(config);
        if (launchDate == null || now < launchDate) {
            EQLog.v(TAG, "Triggers launch date not match with identifier " + eventQuestionnaireIdentifier);
            return;
        }

        // In case of all triggers are ready to display
        if (usageChecker.matchesTriggers(config)) {
            displaySurvey(config);
        } else {
            EQLog.v(TAG, "Triggers Application usage not match with identifier " + eventQuestionnaireIdentifier);
        }
    }

    /**
     * The display is recorded under today's midnight and persisted before showSurvey is called.
     * The daily count is therefore kept even if showing throws.
     */
    public void displaySurvey(CellSet config) {
        wrapper.setSurveyDisplay(config.getEventQuestionnaireId(), QuestionnaireTimes.startOfDayMillis());
        persister.save(wrapper);
        EQLog.i(TAG, "Display survey " + config.getSurveyId() + " for event questionnaire "+config.getEventQuestionnaireId());
        surveyDisplayer.showSurvey(config);
    }

    /**
     * The abort KPIs go out at most once, because the questionnaire is then marked answered and
     * saved. Later calls only purge history.
     */
    public void cleanUpQuestionnaire(int eventQuestionnaireIdentifier) {
        EQLog.v(TAG, "onTaskFinishNeedClean(Event Questionnaire identifier: " + eventQuestionnaireIdentifier + ")");

        if (!wrapper.isAnswered(eventQuestionnaireIdentifier)) {
            // We haven't sent an answer yet: send the unanswered/aborted KPI and mark it as answered

            // 4 when the survey was already displayed, 2 otherwise
            int answerStatus = (wrapper.getSurveyDisplayPerEventQuestionnaire(eventQuestionnaireIdentifier) > 0) ?
                    4 : 2;

            long currentTimestampMillis = System.currentTimeMillis();
            int areaCode = config.getSurveyId();

            // Send the questionnaire abort KPI
            historyRecorder.sendEventQuestionnaireKpi(currentTimestampMillis, answerStatus);
            // And also send the survey KPI
            historyRecorder.sendSurveyKpi(areaCode, currentTimestampMillis);

            // Save the answer status
            wrapper.setAnswered(eventQuestionnaireIdentifier);
            persister.save(wrapper);

            surveyDisplayer.cancelSurvey(config);
        }

        // Runs on every call, whether or not the questionnaire was already answered.
        wrapper.purgeFollowUpEventQuestionnaireHistory(eventQuestionnaireIdentifier, QuestionnaireTimes.startOfDayMillis());
    }
}
