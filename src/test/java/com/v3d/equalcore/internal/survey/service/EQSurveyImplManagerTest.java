package com.v3d.equalcore.internal.survey.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.external.manager.survey.EQAnswer;
import com.v3d.equalcore.inpc.client.manager.SurveyManagerProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.configuration.model.cell2.CellDescriptor;
import com.v3d.equalcore.internal.configuration.model.cell2.CellGroup;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;
import com.v3d.equalcore.internal.configuration.model.rule.MeasureMapConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** A survey of the configuration is shown, answered by the user and sent back by the app through the SURVEY binder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class EQSurveyImplManagerTest {

    @Test
    public void answeredSurveyIsSentOnceThroughTheClient() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        // the kernel's survey manager, with a server configuration holding survey 5:
        // question 1 "Qualité ?" -> "Bonne" ends it (next 99), "Mauvaise" leads to question 2
        EQSurveyImplManager kernelManager = (EQSurveyImplManager) KernelApi.getManagerByName("survey_manager");
        HashMap<Integer, CellGroup> questions = new HashMap<>();
        questions.put(1, new CellGroup(1, "Qualité ?", new ArrayList<>(Arrays.asList(
                new CellDescriptor(10, "Bonne", false, 99, 0, "Merci"), new CellDescriptor(11, "Mauvaise", false, 2, 0, "")))));
        questions.put(2, new CellGroup(2, "Pourquoi ?", new ArrayList<>(Arrays.asList(new CellDescriptor(20, "Autre", true, 99, 0, "")))));
        HashMap<Integer, CellProfile> surveys = new HashMap<>();
        surveys.put(5, new CellProfile(5, "Satisfaction", "", 1, 60, 1, questions));
        EQSurveyImplManager manager = new EQSurveyImplManager(app, kernelManager.managerRegistry, new MeasureMapConfig(surveys),
                kernelManager.broadcastSender, kernelManager.mLooper, kernelManager.mLicenseManager);

        assertNull(manager.createSurvey(EQService.VOICE, EQServiceMode.OCM, 6, "app"));
        EQSurveyImpl survey = manager.createSurvey(EQService.VOICE, EQServiceMode.OCM, 5, "app");
        EQQuestionImpl first = survey.getFirstQuestion();
        assertEquals("Qualité ?", first.getLabel());
        EQAnswer bad = first.getAnswers().get(1);
        assertEquals("Pourquoi ?", ((EQQuestionImpl) survey.addAnswer(first, bad)).getLabel());
        assertTrue(!survey.isCompleted());
        // answering question 1 again drops the path through question 2
        assertNull(survey.addAnswer(first, first.getAnswers().get(0)));
        assertTrue(survey.isCompleted());
        assertEquals(1, survey.getQuestionAnswers().size());

        // a survey needs its scenario id
        try {
            manager.submitSurvey(survey, null);
            fail();
        } catch (EQTechnicalException e) {
            assertEquals(Integer.MAX_VALUE, e.getCodeError());
        }
        survey.setScenarioId(1234L);
        ((SurveyManagerProxy) app.getCoreClient().getManager(700)).send(survey);
        // the kernel took it: a second answer finds no survey any more
        try {
            manager.submitSurvey(survey, null);
            fail();
        } catch (EQFunctionalException e) {
            assertEquals(11005, e.getCodeError());
        }
    }

    @Test
    public void answerWithoutFollowUpQuestionEndsTheSurvey() {
        HashMap<Integer, CellGroup> questions = new HashMap<>();
        questions.put(1, new CellGroup(1, "Qualité ?", new ArrayList<>(Arrays.asList(new CellDescriptor(10, "Bonne", false, -1, 0, "Merci")))));
        EQSurveyImpl survey = new EQSurveyImpl(5, new EQSurveyInternal(new CellProfile(5, "Satisfaction", "", 1, 60, 1, questions)));
        EQQuestionImpl first = survey.getFirstQuestion();
        assertNull(survey.addAnswer(first, first.getAnswers().get(0)));
        assertTrue(survey.isCompleted());
    }
}
