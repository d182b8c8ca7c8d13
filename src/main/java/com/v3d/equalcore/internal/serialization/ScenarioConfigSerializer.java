/*
 * Converts a ScenarioConfig to and from JSON, with its steps kept in a "steps" array whose entries
 * are encoded by a per-type StepSerializer that StepSerializerResolver picks. Reading resolves
 * each step by its step_type and writing resolves each by its class, while filters, triggers,
 * scheduling periods and both timers go to their own serializers. A JSONException, or a step that
 * cannot be resolved, makes fromJson return a default ScenarioConfig.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.scenario.serializer.ScenarioConfig;
import com.v3d.equalcore.internal.scenario.serializer.StepSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.PeriodListSerializer;
import com.v3d.equalcore.internal.serializer.step.ScenarioStepSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;
import com.v3d.equalcore.internal.serializer.step.WeeklyTestConfigSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilisée pour la sérialisation / désérialisation des ScenarioConfig en JSON
 */
public class ScenarioConfigSerializer {

    /**
     * Steps are resolved before any scalar key is read, so one unresolvable step rejects the
     * scenario even when every other key is valid.
     */
    public ScenarioConfig fromJson(String jsonObjectArg) {

        ArrayList<StepConfig> stepList = new ArrayList<StepConfig>();

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            JSONArray stepJsonArray = jsonObject.getJSONArray("steps");

            // Récupération des steps
            for (int i = 0; i < stepJsonArray.length(); ++i) {

                // Each step is taken as a string and passed whole to the resolver and then to the
                // chosen serializer, and both parse it again.
                String stepJson = stepJsonArray.getString(i);
                StepSerializer serializer = (new StepSerializerResolver()).serializerForJson(stepJson);

                // A skipped step is only logged here; the size check below turns it into a failure
                // of the whole scenario.
                if (serializer == null) {
                    EQLog.w("TaskEntitySerializer", "Couldn't find a SsmStepEntitySerializer for step : [" + stepJson + "]");
                    continue;
                }

                stepList.add(serializer.deserialize(stepJson));

            }

            // Si on n'a pas désérialisé le bon nombre de steps, on échoue
            if (stepList.size() != stepJsonArray.length())
                return new ScenarioConfig();

            // Création du scénario
            return new ScenarioConfig(
                    jsonObject.getInt("id"),
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("iteration"),
                    jsonObject.getBoolean("ignore_cancel"),
                    jsonObject.getInt("duration"),
                    stepList,
                    (new NetworkGenerationFilterSerializer()).fromJson(jsonObject.getJSONArray("step_filters")),
                    (new StepTriggerSerializer()).fromJson(jsonObject.getJSONArray("step_triggers")),
                    (new PeriodListSerializer()).fromJson(jsonObject.getJSONArray("scheduling_periods")),
                    (new ScenarioStepSerializer()).fromJson(jsonObject.getJSONObject("adaptive_timer")),
                    (new WeeklyTestConfigSerializer()).fromJson(jsonObject.getJSONObject("random_timer")),
                    jsonObject.getString("label"));

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            // Any missing key, wrong type, or nested serializer failure that surfaces as a
            // JSONException ends here.
            return new ScenarioConfig();
        }

    }

    /**
     * A step whose class the resolver does not know is left out of the array. Reading the output
     * then yields a scenario with fewer steps rather than a failure, because the array length and
     * the resolved count still match.
     */
    public String toJson(ScenarioConfig configuration) {

        JSONObject jsonObject = new JSONObject();
        JSONArray stepJsonArray = new JSONArray();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("id", configuration.getScenarioId());
            jsonObject.put("iteration", configuration.getRetryCount());
            jsonObject.put("ignore_cancel", configuration.isLooping());
            jsonObject.put("duration", configuration.getTimeout());
            jsonObject.put("adaptive_timer", (new ScenarioStepSerializer()).toJson(configuration.getSettings()));
            jsonObject.put("random_timer", (new WeeklyTestConfigSerializer()).toJson(configuration.getOptions()));
            jsonObject.put("label", configuration.getName());
            jsonObject.put("step_filters", (new NetworkGenerationFilterSerializer()).toJson(configuration.getFilters()));
            jsonObject.put("step_triggers", (new StepTriggerSerializer()).toJson(configuration.getTriggers()));
            jsonObject.put("scheduling_periods", (new PeriodListSerializer()).toJson(configuration.getResults()));

            // Parcours des steps
            List<StepConfig> stepList = configuration.getSteps();

            for (StepConfig entity : stepList) {

                StepSerializer serializer = (new StepSerializerResolver()).serializerFor(entity);

                if (serializer == null)
                    continue;

                // Each entry is whatever the per-type serializer returns, and fromJson later reads
                // it back with getString.
                stepJsonArray.put(serializer.serialize(entity));

            }

            // The array is put only after the loop, so a JSONException thrown earlier leaves
            // "steps" out, and fromJson then rejects the output.
            jsonObject.put("steps", stepJsonArray);

        } catch (JSONException e) {
            // Only logs; the partly filled object is still returned below.
            EQLog.w("TaskEntitySerializer", e.getLocalizedMessage());
        }

        return jsonObject.toString();

    }

}
