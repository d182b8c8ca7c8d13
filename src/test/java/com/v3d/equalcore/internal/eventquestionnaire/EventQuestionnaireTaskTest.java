package com.v3d.equalcore.internal.eventquestionnaire;

import static org.junit.Assert.*;

import android.app.Application;

import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.TestKernel;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyController;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyCriteriaFactory;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyDisplayChecker;
import com.v3d.equalcore.internal.eventquestionnaire.handler.SurveyKpiSender;
import com.v3d.equalcore.internal.eventquestionnaire.handler.UsageTriggerMatcher;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/** Event questionnaire task rules, with the task built as TaskFactory does: expiry first, then the daily limit, answered, launch date. */
@RunWith(RobolectricTestRunner.class)
public class EventQuestionnaireTaskTest {

    private static final long DAY = 86_400_000L;
    private ManagerRegistry registry;
    private FollowUpCounterStore store;

    @After
    public void tearDown() {
        KernelApi.release();
    }

    private EventQuestionnaireTask task(int id, long launch, int validitySeconds, int maxPerDay) {
        ArrayList<CellMatch> cells = new ArrayList<>();
        cells.add(new DatedCell(new Date(launch)));
        CellSet config = new CellSet(id, 5, 0, validitySeconds, maxPerDay, cells);
        return new EventQuestionnaireTask(config, new SurveyController(registry), new SurveyDisplayChecker(), store,
                new UsageTriggerMatcher(registry.getProviderManager()), new SurveyKpiSender(registry, registry.getProviderManager()),
                new SurveyCriteriaFactory(), store.addFollowUp(config, store.loadWrapper()));
    }

    @Test
    public void expiryLimitAnsweredAndLaunchRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        registry = TestKernel.init("http://127.0.0.1:9");
        store = new FollowUpCounterStore(new JsonFileStore<>(app, "com.v3d.equalcore.persister_follow_up_event_questionnaires.json"));
        long now = System.currentTimeMillis();

        // questionnaire 8 was shown today
        EventQuestionnaireTask shown = task(8, now + DAY, 86400, 0);
        shown.wrapper.setSurveyDisplay(8, QuestionnaireTimes.startOfDayMillis());
        store.save(shown.wrapper);
        // launched two days ago, valid one day: cleaned up (aborted and marked answered) even with today's limit reached
        EventQuestionnaireTask expired = task(7, now - 2 * DAY, 86400, 1);
        expired.checkTriggers();
        assertTrue(store.loadWrapper().isAnswered(7));

        // not launched yet: nothing shown
        EventQuestionnaireTask early = task(9, now + DAY, 86400, 0);
        early.checkTriggers();
        assertFalse(early.wrapper.isAlreadyDisplay(9));

        // launched and valid, but today's single display already went to questionnaire 8: not shown
        EventQuestionnaireTask limited = task(10, now - 1000, 86400, 1);
        limited.checkTriggers();
        assertEquals(0, limited.wrapper.getSurveyDisplayPerEventQuestionnaire(10));
        assertFalse(store.loadWrapper().isAnswered(10));
    }
}
