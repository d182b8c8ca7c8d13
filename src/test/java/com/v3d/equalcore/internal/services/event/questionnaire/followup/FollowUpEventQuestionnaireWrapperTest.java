package com.v3d.equalcore.internal.services.event.questionnaire.followup;

import static org.junit.Assert.*;

import com.v3d.equalcore.internal.api.cache.CacheFactory;
import com.v3d.equalcore.internal.eventquestionnaire.handler.CounterPersistTask;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Questionnaire follow-up counters, kept in the JSON file of the event questionnaire manager's store. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpEventQuestionnaireWrapperTest {

    @Test
    public void countersSurviveReloadAndFollowTheirRules() {
        FollowUpCounterStore store = ((CounterPersistTask) new CacheFactory().create(RuntimeEnvironment.getApplication(), "event_questionnaire_manager")).getCounter();
        FollowUpCounterStore.cachedWrapper = null;
        FollowUpEventQuestionnaireWrapper w = store.loadWrapper();
        w.addFollowUpEventQuestionnaire(5);
        w.addFollowUpEventQuestionnaire(6);
        long today = 1_700_006_400_000L, yesterday = today - 86_400_000L;
        assertTrue(w.setSurveyDisplay(5, yesterday));
        assertTrue(w.setSurveyDisplay(5, today));
        assertTrue(w.setSurveyDisplay(6, today));
        assertFalse(w.setSurveyDisplay(9, today));
        assertTrue(w.setAnswered(6));
        store.save(w);

        FollowUpCounterStore.cachedWrapper = null; // as in a new process
        w = store.loadWrapper();
        assertEquals(2, w.getSurveyDisplayPerDay(today));
        assertEquals(2, w.getSurveyDisplayPerEventQuestionnaire(5));
        assertTrue(w.isAlreadyDisplay(5));
        assertFalse(w.isAnswered(5));
        assertTrue(w.isAnswered(6));
        assertFalse(w.isAlreadyDisplay(9));
        assertTrue(w.purgeFollowUpEventQuestionnaireHistory(5, today));
        assertEquals(1, w.getSurveyDisplayPerEventQuestionnaire(5));
        assertTrue(w.removeFollowUpEventQuestionnaire(6));
        assertFalse(w.isAnswered(6));

        assertTrue(store.resetIfNeeded());
        assertTrue(store.loadWrapper().getFollowUpEventQuestionnaireList().isEmpty());
    }
}
