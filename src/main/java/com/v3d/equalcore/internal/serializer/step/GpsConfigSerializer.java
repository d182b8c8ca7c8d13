/*
 * Converts a GpsConfig to and from JSON with six fixed keys. fromJson parses a string and
 * fromJsonObject takes an already parsed object, but both make the same constructor call. On any
 * parse failure both return a default GpsConfig instead of throwing.
 */
package com.v3d.equalcore.internal.serializer.step;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.GpsConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsConfigSerializer {

    public GpsConfigSerializer(){

    }

    public String toJson(GpsConfig gpsConfig){
        JSONObject obj = new JSONObject();
        try {
            obj.put("status",gpsConfig.getStatus());
            // search_time is read back with getLong, so it keeps values beyond int range.
            obj.put("search_time",gpsConfig.getSearchTime());
            obj.put("accuracy",gpsConfig.getAccuracy());
            obj.put("mode",gpsConfig.getMode());
            obj.put("location_trigger",gpsConfig.getLocationTrigger());
            obj.put("activity_enabled", gpsConfig.isActivityEnabled());
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }

        return obj.toString();
    }

    public GpsConfig fromJson(String json){
        try {
            JSONObject obj = new JSONObject(json);
            // Argument order must match the GpsConfig constructor: status, search_time, accuracy,
            // mode, location_trigger, activity_enabled.
            return new GpsConfig(obj.getInt("status"),obj.getLong("search_time"),obj.getInt("accuracy"),obj.getInt("mode"),
                        obj.getInt("location_trigger"), obj.getBoolean("activity_enabled"));
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }
        // Reached only after a caught exception, since the try returns on success.
        return new GpsConfig();
    }

    public GpsConfig fromJsonObject(JSONObject obj){
        try {
            return new GpsConfig(obj.getInt("status"),obj.getLong("search_time"),obj.getInt("accuracy"),obj.getInt("mode"),
                        obj.getInt("location_trigger"), obj.getBoolean("activity_enabled"));
        } catch (JSONException e) {
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }
        return new GpsConfig();
    }

}
