/*
 * Encodes a DatedCell as questionnaire trigger type 1, whose inner "trigger" object holds
 * "date_time" as epoch milliseconds. fromJson and fromJsonObject log and return null on failure
 * instead of throwing.
 */
package com.v3d.equalcore.internal.serializer.trigger;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTriggerSerializer implements TriggerSerializer<DatedCell> {

    @Override
    public String toJson(DatedCell trigger) {
        JSONObject rootObject = new JSONObject();
        JSONObject triggerObject = new JSONObject();
        // Routing the date through Calendar keeps the same epoch milliseconds, since time zone
        // does not change getTimeInMillis. For example, a Date at 1000 ms writes "date_time": 1000
        // and reads back as new Date(1000).
        Calendar toSendDate = Calendar.getInstance();
        toSendDate.setTime(trigger.getDate());

        try {
            rootObject.put("trigger_type", 1);
            triggerObject.put("date_time", toSendDate.getTimeInMillis());
            rootObject.put("trigger", triggerObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getLocalizedMessage());
        }

        return rootObject.toString();
    }

    @Override
    public DatedCell fromJson(String json) {
        try {
            JSONObject rootObject = new JSONObject(json);
            return fromJsonObject(rootObject);

        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }

    public DatedCell fromJsonObject(JSONObject rootObject) {
        try {
            JSONObject dateTriggerObject = rootObject.getJSONObject("trigger");
            // getLong restores the exact millisecond value written above. "trigger_type" is not
            // checked, so only the inner "trigger" object matters.
            return new DatedCell(new Date(dateTriggerObject.getLong("date_time")));
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }
}
