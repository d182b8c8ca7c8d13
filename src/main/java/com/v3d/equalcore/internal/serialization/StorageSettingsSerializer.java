/*
 * Converts a SpoolerTask to and from a flat JSON string of ten keys, nine read with strict getters
 * and the roaming mode stored as its enum ordinal. A missing or mistyped key makes fromJson return
 * a default SpoolerTask instead of throwing.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task2.SpoolerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageSettingsSerializer {

    public SpoolerTask fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            // Values go in constructor order, which must match the getter each key is written from
            // in toJson; for example, "interval" comes from getCapacity and is passed as the
            // second argument.
            return new SpoolerTask(
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("interval"),
                    jsonObject.getInt("expiration"),
                    jsonObject.getInt("absolutemaxsize"),
                    jsonObject.getInt("relativemaxsize"),
                    jsonObject.getBoolean("wifimode_enabled"),
                    jsonObject.getInt("wifimode_sizelimit"),
                    jsonObject.getInt("wifimode_timelimit"),
                    RoamingMode.values()[jsonObject.getInt("roaming_mode")],
                    jsonObject.getInt("group_id"));

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            return new SpoolerTask();
        }

    }

    public String toJson(SpoolerTask configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("interval", configuration.getCapacity());
            jsonObject.put("expiration", configuration.getMaxAge());
            jsonObject.put("absolutemaxsize", configuration.getCount());
            jsonObject.put("relativemaxsize", configuration.getLimit());
            jsonObject.put("wifimode_enabled", configuration.isFlushing());
            jsonObject.put("wifimode_sizelimit", configuration.getDelay());
            jsonObject.put("wifimode_timelimit", configuration.getRetries());
            // Stored as an ordinal, so reordering RoamingMode's constants changes what saved
            // values mean when they are read.
            jsonObject.put("roaming_mode", configuration.getRoamingMode().ordinal());
            jsonObject.put("group_id", configuration.getTaskId());
        } catch (JSONException e) {
            // Only logged; the keys put so far are still returned as JSON, and fromJson would then
            // reject them.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
