/*
 * Encodes a NamedCell as an app-usage questionnaire trigger. The outer object carries
 * "trigger_type" 2, and an inner "trigger" object holds the package name, usage time and history
 * flag. Reading goes through fromJson for strings or fromJsonObject for already parsed objects,
 * and both log and return null on failure instead of throwing.
 */
package com.v3d.equalcore.internal.serializer.trigger;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUsageTriggerSerializer implements TriggerSerializer<NamedCell> {

    @Override
    public String toJson(NamedCell trigger) {
        JSONObject rootObject = new JSONObject();
        JSONObject triggerObject = new JSONObject();

        try {
            // The 2 must match case 2 in TriggerSerializerFactory.getSerializerFromJson, or
            // reading back picks a different serializer or none.
            rootObject.put("trigger_type", 2);
            triggerObject.put("application_package_name", trigger.getName());
            triggerObject.put("usage_time", trigger.getRank());
            triggerObject.put("use_history", trigger.isActive());
            rootObject.put("trigger", triggerObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getLocalizedMessage());
        }

        return rootObject.toString();
    }

    @Override
    public NamedCell fromJson(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            // Only a string that is not valid JSON is caught here; missing fields are handled and
            // logged inside fromJsonObject.
            return fromJsonObject(rootObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }

    public NamedCell fromJsonObject(JSONObject rootObject) {
        try {
            JSONObject appUsageTriggerObject = rootObject.getJSONObject("trigger");
            // The constructor takes name, history flag and usage time, in a different order from
            // the keys toJson writes. "trigger_type" is not checked here, so a body with these
            // keys parses whatever its type number.
            return new NamedCell(
                    appUsageTriggerObject.getString("application_package_name"),
                    appUsageTriggerObject.getBoolean("use_history"),
                    appUsageTriggerObject.getInt("usage_time")
            );
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }
        return null;

    }
}
