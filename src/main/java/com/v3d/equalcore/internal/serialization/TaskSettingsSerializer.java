/*
 * Converts a ReverseGeocodingTask to and from a five-key JSON string, storing the roaming mode as
 * its enum ordinal. A parse failure gives the default ReverseGeocodingTask.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task2.ReverseGeocodingTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSettingsSerializer {

    public ReverseGeocodingTask fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            // The second and third arguments come from "timeout" and "interval", which toJson
            // writes from getTimestamp and getAttempts, so that pairing must be kept on both
            // sides.
            return new ReverseGeocodingTask(jsonObject.getBoolean("enabled"), jsonObject.getInt("timeout"), jsonObject.getInt("interval"), jsonObject.getBoolean("wifimode_enabled"), RoamingMode.values()[jsonObject.getInt("roaming_mode")]);

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            return new ReverseGeocodingTask();
        }

    }

    public String toJson(ReverseGeocodingTask configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("timeout", configuration.getTimestamp());
            jsonObject.put("interval", configuration.getAttempts());
            jsonObject.put("wifimode_enabled", configuration.isCached());
            jsonObject.put("roaming_mode", configuration.getRoamingMode().ordinal());
        } catch (JSONException e) {
            // Only logs; the keys written so far are still returned.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
