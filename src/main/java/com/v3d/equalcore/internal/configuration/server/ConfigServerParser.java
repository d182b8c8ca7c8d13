/*
 * Turns a configuration XML stream into a ServerConfiguration in four steps. XmlToJsonConverter
 * builds a JSON tree; wrapSurveyTests and removeInvalidSections then reshape
 * response.configuration in place; the JSON text passes through HtmlConverter; and a Gson instance
 * with custom deserializers maps the result. Both reshaping methods need response.configuration to
 * exist, or getJSONObject throws JSONException, which parse lets through and
 * BaseConfigLoader.parseStream reports as code 6000. The converter is the only state, set by a
 * constructor or through the public field.
 */
package com.v3d.equalcore.internal.configuration.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.server.deserializer.EventQuestionnaireDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.EventQuestionnaireTriggerDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.EventQuestionnairesDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.OcmFieldTestDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.MscoreServersDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.RoamingModeDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.SchedulingDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.SlmDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.FtptestDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.ThroughputtestDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.StepsDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.SurveyDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.SurveysDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.TimeBasedMonitoringDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.TransitionDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.TransitionsDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.RuleDeserializer;
import com.v3d.equalcore.internal.configuration.server.deserializer.RulesDeserializer;
import com.v3d.equalcore.internal.configuration.server.model.OcmChainedTest;
import com.v3d.equalcore.internal.configuration.server.model.OcmFieldTest;
import com.v3d.equalcore.internal.configuration.server.model.Scheduling;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.SsmChainedTest;
import com.v3d.equalcore.internal.configuration.server.model.Steps;
import com.v3d.equalcore.internal.configuration.server.model.Transition;
import com.v3d.equalcore.internal.configuration.server.model.Transitions;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaire;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaireTrigger;
import com.v3d.equalcore.internal.configuration.server.model.event.questionnaire.EventQuestionnaires;
import com.v3d.equalcore.internal.configuration.server.model.slm.Slm;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsParameters;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationstats.ApplicationStatisticsServices;
import com.v3d.equalcore.internal.configuration.server.model.slm.applicationusage.ApplicationParams;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rule;
import com.v3d.equalcore.internal.configuration.server.model.slm.voice.Rules;
import com.v3d.equalcore.internal.configuration.server.model.steps.Ftptest;
import com.v3d.equalcore.internal.configuration.server.model.steps.MscoreServers;
import com.v3d.equalcore.internal.configuration.server.model.steps.Throughputtest;
import com.v3d.equalcore.internal.configuration.server.model.survey.Survey;
import com.v3d.equalcore.internal.configuration.server.model.survey.Surveys;
import com.v3d.equalcore.internal.configuration.server.model.tbm.TimeBasedMonitoring;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse {@link InputStream} into {@link ServerConfiguration} object
 *
 */
public class ConfigServerParser {

    /**
     * Not final, so a caller may replace it between parses. Each parse reads it only at its last
     * step.
     */
    public HtmlConverter converter;

    /**
     * The default setup uses the Android Html-based converter.
     */
    public ConfigServerParser() {
        this(new HtmlConverter());
    }

    public ConfigServerParser(HtmlConverter converter) {
        this.converter = converter;
    }

    // Removes the known config sections whose value is not a JSON object.
    private JSONObject removeInvalidSections(JSONObject jsonObject) throws JSONException {
        // Throws JSONException when response or configuration is missing or is not an object. The
        // nested object is edited in place, and the outer object is returned.
        JSONObject jsonSection = jsonObject.getJSONObject("response").getJSONObject("configuration");

        // Only these names are checked, and any other section keeps its value whatever its type.
        // The list is rebuilt on every call as an anonymous ArrayList subclass.
        List<String> sections = new ArrayList<String>() {{
            add("license");
            add("comlink");
            add("spooler");
            add("boot");
            add("spoolerlimit");
            add("gps");
            add("batteryprotection");
            add("smsenrichment");
            add("scheduling");
            add("transitions");
            add("datacollect");
            add("voice");
            add("throughput");
            add("data");
            add("ftp");
            add("web");
            add("sms");
            add("mms");
            add("isho");
            add("coverage");
            add("netstat");
            add("application");
            add("video");
            add("timebasedmonitoring");
            add("event_questionnaires");
            add("ticket");
            add("application_statistics");
            add("scenarios");
            add("chainedtests");
            add("mscore");
            add("surveys");
        }};

        // The loop walks this separate list rather than the JSON keys, so removing a section
        // cannot disturb a key iterator. For example, "gps": "x" is removed, "gps": {} is kept,
        // and an absent "gps" is skipped by has.
        for (String section : sections) {
            if (jsonSection.has(section) && !(jsonSection.get(section) instanceof JSONObject)) {
                jsonSection.remove(section);
            }
        }
        return jsonObject;
    }

    public ServerConfiguration parse(InputStream stream) throws Exception {
        // The step map from StepsDeserializer is passed to the XML converter, so both this
        // conversion and the Steps adapter registered below rely on that class.
        JSONObject object = com.v3d.equalcore.internal.utils.xml.XmlToJsonConverter.toJson(stream, StepsDeserializer.buildStepMap());
        // The two passes act on separate sections. wrapSurveyTests edits only sections whose value
        // is an object, and removeInvalidSections deletes only listed sections whose value is not.
        object = wrapSurveyTests(object);
        object = removeInvalidSections(object);
        GsonBuilder gsonBuilder = new GsonBuilder();

        // Custom deserializers
        gsonBuilder.registerTypeAdapter(Surveys.class, new SurveysDeserializer());
        gsonBuilder.registerTypeAdapter(Survey.class, new SurveyDeserializer());

        gsonBuilder.registerTypeAdapter(Rule.class, new RuleDeserializer());
        gsonBuilder.registerTypeAdapter(Rules.class, new RulesDeserializer());
        gsonBuilder.registerTypeAdapter(EventQuestionnaires.class, new EventQuestionnairesDeserializer());
        gsonBuilder.registerTypeAdapter(EventQuestionnaire.class, new EventQuestionnaireDeserializer());
        gsonBuilder.registerTypeAdapter(EventQuestionnaireTrigger.class, new EventQuestionnaireTriggerDeserializer());

        gsonBuilder.registerTypeAdapter(ApplicationParams.class, new com.v3d.equalcore.internal.configuration.server.deserializer.ApplicationParamsDeserializer());

        gsonBuilder.registerTypeAdapter(Scheduling.class, new SchedulingDeserializer());
        gsonBuilder.registerTypeAdapter(TimeBasedMonitoring.class, new TimeBasedMonitoringDeserializer());
        gsonBuilder.registerTypeAdapter(Transitions.class, new TransitionsDeserializer());
        gsonBuilder.registerTypeAdapter(Transition.class, new TransitionDeserializer());
        gsonBuilder.registerTypeAdapter(OcmChainedTest.class, new com.v3d.equalcore.internal.configuration.server.deserializer.OcmChainedTestDeserializer());
        gsonBuilder.registerTypeAdapter(SsmChainedTest.class, new com.v3d.equalcore.internal.configuration.server.deserializer.SsmChainedTestDeserializer());
        gsonBuilder.registerTypeAdapter(OcmFieldTest.class, new OcmFieldTestDeserializer());
        gsonBuilder.registerTypeAdapter(ApplicationStatisticsParameters.class, new com.v3d.equalcore.internal.configuration.server.deserializer.ApplicationStatisticsParametersDeserializer());
        gsonBuilder.registerTypeAdapter(Steps.class, new StepsDeserializer());
        gsonBuilder.registerTypeAdapter(Slm.class, new SlmDeserializer());
        gsonBuilder.registerTypeAdapter(ApplicationStatisticsServices.class, new com.v3d.equalcore.internal.configuration.server.deserializer.ApplicationStatisticsServicesDeserializer());
        gsonBuilder.registerTypeAdapter(Throughputtest.class, new ThroughputtestDeserializer());
        gsonBuilder.registerTypeAdapter(Ftptest.class, new FtptestDeserializer());
        gsonBuilder.registerTypeAdapter(MscoreServers.class, new MscoreServersDeserializer());
        gsonBuilder.registerTypeAdapter(ClusterStatus.class, new com.v3d.equalcore.internal.configuration.server.deserializer.ClusterStatusDeserializer());
        gsonBuilder.registerTypeAdapter(RoamingMode.class, new RoamingModeDeserializer());
        // New deserializer instances and a new Gson are created on every parse, so nothing carries
        // over between calls. The converter receives the whole JSON text, keys and punctuation
        // included. Any Gson syntax or mapping error propagates out of parse.
        Gson gson = gsonBuilder.create();
        // Html.fromHtml decodes entities such as &amp; and collapses runs of whitespace. String
        // values therefore reach Gson in that form.
        return gson.fromJson(converter.toPlainText(object.toString()), ServerConfiguration.class);

    }

    /**
     * Makes each section's slm.surveytest an array: a single object is replaced by a one-element
     * array holding it. For example, {"slm":{"surveytest":{"id":1}}} becomes
     * {"slm":{"surveytest":[{"id":1}]}}. An existing array is left as is, and so is a section that
     * is not an object or whose slm is missing or not an object.
     */
    private JSONObject wrapSurveyTests(JSONObject pJSONObject) throws JSONException {
        JSONObject jsonSection = pJSONObject.getJSONObject("response").getJSONObject("configuration");

        Iterator<String> configSectionsIterator = jsonSection.keys();

        // Only the nested slm object is changed, never the configuration keys being walked, so the
        // key iterator stays valid.
        while (configSectionsIterator.hasNext()) {
            String configSection = configSectionsIterator.next();

            if (jsonSection.get(configSection) instanceof JSONObject
                    && jsonSection.getJSONObject(configSection).has("slm")
                    && jsonSection.getJSONObject(configSection).get("slm") instanceof JSONObject
                    && jsonSection.getJSONObject(configSection).getJSONObject("slm").has("surveytest")) {
                JSONObject slm = jsonSection.getJSONObject(configSection).getJSONObject("slm");

                Object surveyTest = slm.get("surveytest");

                if (surveyTest != null && surveyTest instanceof JSONObject) {
                    JSONArray surveyArray = new JSONArray();
                    surveyArray.put(surveyTest);
                    slm.put("surveytest", surveyArray);
                }
            }
        }
        return pJSONObject;
    }
}
