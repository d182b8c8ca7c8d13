package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.DatedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.NamedCell;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.TaggedCell;
import com.v3d.equalcore.internal.serializer.trigger.AppUsageTriggerSerializer;
import com.v3d.equalcore.internal.serializer.trigger.DateTriggerSerializer;
import com.v3d.equalcore.internal.serializer.trigger.LaunchesTriggerSerializer;
import com.v3d.equalcore.internal.serializer.trigger.TriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the serializer matching a questionnaire trigger.
 */
public class TriggerSerializerFactory {

    /**
     * Maps a trigger's runtime class to a new serializer instance. Any other CellMatch type yields
     * null, which callers check.
     */
    public TriggerSerializer getSerializer(CellMatch trigger) {

        if (trigger instanceof DatedCell) {
            return new DateTriggerSerializer();
        } else if (trigger instanceof NamedCell) {
            return new AppUsageTriggerSerializer();
        } else if (trigger instanceof TaggedCell) {
            return new LaunchesTriggerSerializer();
        } else {
            return null;
        }
    }

    /**
     * Retrieves the correct serializer corresponding with the json data.
     *
     * @param rootObject the json data.
     * @return the serializer that should work on the json data.
     */
    public TriggerSerializer getSerializerFromJson(JSONObject rootObject) {
        try {
            // These codes must match the "trigger_type" each serializer writes: 1 for date, 2 for
            // app usage, 3 for launches. An unknown code gives null.
            switch (rootObject.getInt("trigger_type")) {
                case 1:
                    return new DateTriggerSerializer();
                case 2:
                    return new AppUsageTriggerSerializer();
                case 3:
                    return new LaunchesTriggerSerializer();
                default:
                    return null;
            }
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }

    /**
     * Retrieves the correct serializer corresponding with the json string.
     *
     * @param json the string json containing the trigger data.
     * @return the serializer for that kind of data.
     */
    public TriggerSerializer getSerializerFromString(String json) {
        // Never throws. An unparseable string is logged and gives null.
        try {
            JSONObject rootObject = new JSONObject(json);
            return getSerializerFromJson(rootObject);
        } catch (JSONException e) {
            EQLog.w("EventQuestionnaireTriggerEntitySerializer", e.getMessage());
        }

        return null;
    }
}
