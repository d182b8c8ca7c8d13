/*
 * Encodes a TaggedCell as questionnaire trigger type 3. It has the same layout as the app-usage
 * trigger, but the count is stored under "usage_launches" instead of "usage_time". fromJson and
 * fromJsonObject log and return null on failure instead of throwing.
 */
package com.v3d.equalcore.internal.serializer.trigger;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchesTriggerSerializer implements TriggerSerializer<TaggedCell> {

    @Override
    public String toJson(TaggedCell trigger) {
        JSONObject rootObject = new JSONObject();
        JSONObject triggerObject = new JSONObject();

        try {
            // The 3 must match case 3 in TriggerSerializerFactory.getSerializerFromJson; reusing 2
            // would route this JSON to the app-usage serializer, which expects "usage_time".
            rootObject.put("trigger_type", 3);
            triggerObject.put("application_package_name", trigger.getName());
            triggerObject.put("usage_launches", trigger.getRank());
            triggerObject.put("use_history", trigger.isActive());
            rootObject.put("trigger", triggerObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getLocalizedMessage());
        }

        return rootObject.toString();
    }

    @Override
    public TaggedCell fromJson(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            return fromJsonObject(rootObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }

    public TaggedCell fromJsonObject(JSONObject rootObject) {
        try {
            JSONObject appLaunchesTriggerObject = rootObject.getJSONObject("trigger");
            // The constructor takes name, history flag and launch count, in a different order from
            // the keys toJson writes. A missing "usage_launches" makes this return null.
            return new TaggedCell(
                    appLaunchesTriggerObject.getString("application_package_name"),
                    appLaunchesTriggerObject.getBoolean("use_history"),
                    appLaunchesTriggerObject.getInt("usage_launches")
            );
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }
        return null;
    }
}
