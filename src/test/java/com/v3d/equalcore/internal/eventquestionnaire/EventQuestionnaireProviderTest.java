package com.v3d.equalcore.internal.eventquestionnaire;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.eventquestionnaire.handler.CounterPersistTask;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;
import com.v3d.equalcore.internal.survey.service.EQQuestionImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImpl;
import com.v3d.equalcore.internal.survey.service.EQSurveyImplManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job "event questionnaire": the questionnaire's survey is offered to the app as SurveyController asks, and the app's answer marks that questionnaire answered. */
@RunWith(RobolectricTestRunner.class)
public class EventQuestionnaireProviderTest {

    @After
    public void tearDown() {
        com.v3d.equalcore.internal.KernelApi.release();
    }

    @Test
    public void offeredQuestionnaireAnsweredByTheApp() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ManagerRegistry registry = TestKernel.init("http://127.0.0.1:9");
        EQSurveyImplManager kernelManager = registry.getSurveyManager();
        List<Bundle> offered = new CopyOnWriteArrayList<>();
        BroadcastSender toApp = new BroadcastSender(new EqualoneConfig(ctx)) {
            @Override
            public void sendBroadcastWithExtras(Context c, String action, Bundle extras) {
                if (action.equals("com.v3d.equalone.ACTION_NEW_SURVEY")) offered.add(extras);
            }
        };
        // questionnaire 3 shows survey 5, at most twice a day
        HashMap<Integer, CellGroup> questions = new HashMap<>();
        questions.put(1, new CellGroup(1, "Qualité ?", new ArrayList<>(Arrays.asList(new CellDescriptor(10, "Bonne", false, 99, 0, "Merci")))));
        HashMap<Integer, CellProfile> surveys = new HashMap<>();
        surveys.put(5, new CellProfile(5, "Satisfaction", "", 1, 60, 1, questions));
        EQSurveyImplManager manager = new EQSurveyImplManager(ctx, registry, new MeasureMapConfig(surveys),
                toApp, kernelManager.mLooper, kernelManager.mLicenseManager);
        CellSet questionnaire = new CellSet(3, 5, 0, 1, 2, new ArrayList<>());
        FollowUpCounterStore store = new FollowUpCounterStore(new JsonFileStore<>(ctx, "com.v3d.equalcore.persister_follow_up_event_questionnaires.json"));
        EventQuestionnaireProvider provider = new EventQuestionnaireProvider(ctx, new ScenarioListConfig(true, 2, new ArrayList<>(Arrays.asList(questionnaire))),
                registry, registry.getProviderManager(), new CounterPersistTask(store));
        manager.addSurveyConsumer(EventQuestionnaireProvider.startInternal(), provider);

        long now = System.currentTimeMillis();
        manager.showEventQuestionnaireSurvey(questionnaire, now, 3, EventQuestionnaireProvider.startInternal(), QuestionnaireTimes.timeUntilExpiry(now, questionnaire));

        assertEquals(1, offered.size());
        EQSurveyImpl survey = (EQSurveyImpl) offered.get(0).getParcelable("com.v3d.eqcore.equalone.EXTRA_SURVEY");
        EQQuestionImpl first = survey.getFirstQuestion();
        assertEquals("Qualité ?", first.getLabel());
        assertNull(survey.addAnswer(first, first.getAnswers().get(0)));
        assertFalse(store.loadWrapper().isAnswered(3));
        manager.submitSurvey(survey, null);
        assertTrue(store.loadWrapper().isAnswered(3));
    }

    @Test
    public void questionnaireSurveyTimesOutAtExpiry() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        ManagerRegistry registry = TestKernel.init("http://127.0.0.1:9");
        EQSurveyImplManager kernelManager = registry.getSurveyManager();
        List<String> events = new CopyOnWriteArrayList<>();
        BroadcastSender toApp = new BroadcastSender(new EqualoneConfig(ctx)) {
            @Override
            public void sendBroadcastWithExtras(Context c, String action, Bundle extras) {
                events.add(action + ":" + extras.getString("com.v3d.eqcore.equalone.EXTRA_EVENT"));
            }
        };
        HashMap<Integer, CellGroup> questions = new HashMap<>();
        questions.put(1, new CellGroup(1, "Qualité ?", new ArrayList<>(Arrays.asList(new CellDescriptor(10, "Bonne", false, 99, 0, "Merci")))));
        HashMap<Integer, CellProfile> surveys = new HashMap<>();
        surveys.put(5, new CellProfile(5, "Satisfaction", "", 1, 60, 1, questions));
        EQSurveyImplManager manager = new EQSurveyImplManager(ctx, registry, new MeasureMapConfig(surveys),
                toApp, kernelManager.mLooper, kernelManager.mLicenseManager);
        // launched now, expires in an hour
        long now = System.currentTimeMillis();
        CellSet questionnaire = new CellSet(3, 5, 0, 3600, 2, new ArrayList<>(Arrays.asList(new DatedCell(new Date(now)))));
        manager.showEventQuestionnaireSurvey(questionnaire, now, 3, EventQuestionnaireProvider.startInternal(), QuestionnaireTimes.timeUntilExpiry(now, questionnaire));

        ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm timeout = alarms.getScheduledAlarms().stream().filter(a -> a.operation != null
                && shadowOf(a.operation).getSavedIntent().getAction().contains("ACTION_REQUEST_ALARM_TIMEOUT")).findFirst().get();
        assertEquals(SystemClock.elapsedRealtime() + 3600_000, timeout.getTriggerAtMs(), 1000);
        alarms.fireAlarm(timeout);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 200 && !events.contains("com.v3d.equalone.ACTION_SURVEY_EVENT:TIMEOUT"); i++) Thread.sleep(50);
        assertTrue(events.contains("com.v3d.equalone.ACTION_SURVEY_EVENT:TIMEOUT"));
    }
}
