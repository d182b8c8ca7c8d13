/*
 * Converts an EventQuestionnaireTask to and from JSON whose "event_questionnaire_trigger" array
 * holds each trigger as a separately encoded JSON string. TriggerSerializerFactory picks the
 * per-trigger serializer, from the "trigger_type" number when reading and from the CellMatch
 * subclass when writing. A full task is built only when a serializer was found for every trigger;
 * otherwise, or on any JSON error, a default task is returned.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.task2.EventQuestionnaireTask;
import com.v3d.equalcore.internal.serializer.trigger.TriggerSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireTaskSerializer {

    public EventQuestionnaireTask fromJson(String json) {
		EventQuestionnaireTask questionnaireTask;
		
		ArrayList<CellMatch> triggers = new ArrayList<CellMatch>();
		
		try {
			JSONObject taskObject = new JSONObject(json);

			JSONArray array = taskObject.getJSONArray("event_questionnaire_trigger");

			for (int i = 0; i < array.length(); i++) {
				String strEventTrigger = array.getString(i);
                // The factory parses the string itself to read "trigger_type", so an entry that is
                // not JSON or has an unknown type gives null here.
                TriggerSerializer triggerSerializer = new TriggerSerializerFactory().getSerializerFromString(strEventTrigger);

				if (triggerSerializer != null) {
					// The trigger's fromJson can return null on a malformed body; that null is
					// still added and counts toward the size check below.
					triggers.add(triggerSerializer.fromJson(strEventTrigger));
				} else {
					EQLog.w("TaskEntitySerializer", "Couldn't find a EventQuestionnaireTriggerEntitySerializer for trigger : [" + strEventTrigger + "]");
				}
			}
			
			// Example: three entries where one has an unknown trigger_type leave two triggers, and
			// 2 ≠ 3, so the whole task falls back to the default instead of keeping a partial
			// trigger list.
			if (triggers.size() == array.length()) {

				// The key order here matches the order toJson writes them, from
				// getQuestionnaireId, getPriority, getCount, getLimit and getDelay.
				questionnaireTask = new EventQuestionnaireTask (
					taskObject.getInt("identifier"),
					taskObject.getInt("survey_identifier"),
					taskObject.getInt("redisplay_delay"),
					taskObject.getInt("validity_duration"),
                    taskObject.getInt("maximum_surveys"),
					triggers
				);
			} else {
				questionnaireTask = new EventQuestionnaireTask();
			}
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			questionnaireTask = new EventQuestionnaireTask();
		}

		return questionnaireTask;
	}

    public String toJson(EventQuestionnaireTask questionnaireTask) {

		JSONObject rootObject = new JSONObject();
		JSONArray triggerArray = new JSONArray();

		try {
			rootObject.put("identifier", questionnaireTask.getQuestionnaireId());
			rootObject.put("survey_identifier", questionnaireTask.getPriority());
			rootObject.put("redisplay_delay", questionnaireTask.getCount());
			rootObject.put("validity_duration", questionnaireTask.getLimit());
            rootObject.put("maximum_surveys", questionnaireTask.getDelay());


            // A trigger with no matching serializer is skipped, so the written array can be
            // shorter than getQuestions(). Each element is the trigger's own JSON string, which
            // matches array.getString when reading.
            for (CellMatch trigger : questionnaireTask.getQuestions()) {

                TriggerSerializer triggerSerializer = new TriggerSerializerFactory().getSerializer(trigger);
                if (triggerSerializer != null) {
                    triggerArray.put(triggerSerializer.toJson(trigger));
                }

            }

			rootObject.put("event_questionnaire_trigger", triggerArray);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getLocalizedMessage());
		}

		return rootObject.toString();
	}
}
