/*
 * Converts a TbmBatteryTaskConfig to and from JSON, nesting the GPS settings as a real JSON object
 * and the event configurations as an array built by TimeBasedMonitoringEventMapSerializer. Reading
 * falls back to a default config on any JSONException.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmBatteryTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TimeBasedMonitoringEventMapSerializer;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class TbmAlarmSerializer {

    public TbmBatteryTaskConfig fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            // "alarm_type" is the second argument and "interval" the fourth, matching getTaskIndex
            // and getThreshold in toJson; GPS must be a nested object here, not a string.
            return new TbmBatteryTaskConfig(
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("alarm_type"),
                    (new GpsConfigSerializer()).fromJsonObject(jsonObject.getJSONObject("GPS")),
                    jsonObject.getInt("interval"),
                    (new TimeBasedMonitoringEventMapSerializer()).fromJsonArray(jsonObject.getJSONArray("events_configuration")));

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            return new TbmBatteryTaskConfig();
        }

    }

    public String toJson(TbmBatteryTaskConfig configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("alarm_type", configuration.getTaskIndex());
            jsonObject.put("interval", configuration.getThreshold());
            // The GPS string is parsed back into a JSONObject so that it nests as an object;
            // fromJson reads it with getJSONObject, which would fail on a string value.
            jsonObject.put("GPS", new JSONObject((new GpsConfigSerializer()).toJson(configuration.getGpsConfig())));
            jsonObject.put("events_configuration", (new TimeBasedMonitoringEventMapSerializer()).toJsonArray(configuration.getEventConfigs()));
        } catch (JSONException e) {
            // Only logged; the object built so far is returned, and fromJson rejects it if a key
            // is missing.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
