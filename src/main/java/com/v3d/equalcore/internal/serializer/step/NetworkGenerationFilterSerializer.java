/*
 * Stores a list of StepFilterConfig as a JSON array of EQNetworkGeneration ordinals and rebuilds
 * the list from such an array.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.StepFilterConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkGenerationFilterSerializer {

    public JSONArray toJson(List<StepFilterConfig> filters){

        JSONArray arr = new JSONArray();

        for(StepFilterConfig nfc:filters){
            // Only the network generation survives, and its ordinal ties stored data to the enum's
            // declaration order.
            arr.put(nfc.getNetworkGeneration().ordinal());
        }

        return arr;
    }

    public List<StepFilterConfig> fromJson(JSONArray json){

        List<StepFilterConfig> filters = new ArrayList<>();

        if(json != null) {
            for (int i = 0; i < json.length(); i++) {

                try {
                    // A non-int element is logged and skipped, so the result can be shorter than
                    // the input. A null array yields an empty list, and an out-of-range ordinal
                    // throws uncaught.
                    filters.add(new StepFilterConfig(EQNetworkGeneration.values()[json.getInt(i)]));
                } catch (JSONException e) {
                    EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
                }
            }
        }
        return filters;
    }

}
