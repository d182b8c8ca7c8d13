/*
 * Maps an AdaptiveTimerConfig to a JSONObject of six fields and back. It returns the object itself
 * rather than a string, so callers can nest it in a larger document.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.AdaptiveTimerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioStepSerializer {

    public JSONObject toJson(AdaptiveTimerConfig at){
        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled",at.isEnabled());
            obj.put("min_timer",at.getMinTimer());
            obj.put("max_timer",at.getMaxTimer());
            obj.put("gps_distance",at.getGpsDistance());
            obj.put("max_iteration",at.getMaxIteration());
            obj.put("default_timer",at.getDefaultTimer());
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }
        // After a failure the object holds only the keys written before the exception.
        return obj;
    }

    public AdaptiveTimerConfig fromJson(JSONObject json){
        try {
            // All six keys are required. One missing or mistyped value discards the rest, and the
            // default AdaptiveTimerConfig is returned.
            return new AdaptiveTimerConfig(json.getBoolean("enabled"),json.getInt("min_timer"), json.getInt("max_timer"),
                    json.getInt("gps_distance"),json.getInt("max_iteration"),json.getInt("default_timer"));
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }
        return new AdaptiveTimerConfig();
    }


}
