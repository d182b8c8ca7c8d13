/*
 * Maps StepOptions to a JSONObject with enabled and tests_per_week and back. It returns a default
 * StepOptions when either key is missing or mistyped.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.StepOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyTestConfigSerializer {

    public JSONObject toJson(StepOptions sot){
        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled",sot.isEnabled());
            // tests_per_week carries getCount and is read back with getInt into the second
            // constructor argument.
            obj.put("tests_per_week",sot.getCount());
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }

        return obj;
    }

    public StepOptions fromJson(JSONObject json){
        try {
            return new StepOptions(json.getBoolean("enabled"), json.getInt("tests_per_week"));
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }

        return new StepOptions();
    }

}
