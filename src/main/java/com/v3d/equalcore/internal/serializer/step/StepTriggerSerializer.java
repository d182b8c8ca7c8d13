/*
 * Encodes StepTriggerConfig lists as JSON arrays of EQKpiEvents ordinals and decodes them back.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.StepTriggerConfig;
import com.v3d.equalcore.internal.provider.EQKpiEvents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StepTriggerSerializer {

    public JSONArray toJson(List<StepTriggerConfig> triggers){

        JSONArray arr = new JSONArray();

        for(StepTriggerConfig tc:triggers){

            // Only the event's ordinal is kept, so reordering EQKpiEvents constants changes what
            // stored triggers decode to.
            arr.put(tc.getEvent().ordinal());

        }

        return arr;
    }

    public List<StepTriggerConfig> fromJson(JSONArray json){

        List<StepTriggerConfig> triggerConfigs = new ArrayList<>();

        if(json != null) {

            for (int i = 0; i < json.length(); i++) {
                try {
                    // Non-int elements are logged and skipped one by one, and a null array gives
                    // an empty list.
                    triggerConfigs.add(new StepTriggerConfig(EQKpiEvents.values()[json.getInt(i)]));
                } catch (JSONException e) {
                    EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
                }
            }
        }
        return triggerConfigs;
    }

}
