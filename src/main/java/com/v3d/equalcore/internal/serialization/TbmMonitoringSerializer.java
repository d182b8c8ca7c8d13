/*
 * Converts a TbmRatTaskConfig to and from JSON in the same layout as the campaign config: scalar
 * keys, GPS as a nested object, collect mode as a TbmCollectMode ordinal and the events as an
 * array from TimeBasedMonitoringEventMapSerializer. Any JSONException while reading gives a
 * default TbmRatTaskConfig.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TbmRatTaskConfig;
import com.v3d.equalcore.internal.timebasedmonitoring.serialization.TimeBasedMonitoringEventMapSerializer;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.timebasedmonitoring.TbmCollectMode;

import org.json.JSONException;
import org.json.JSONObject;

public class TbmMonitoringSerializer {

    public TbmRatTaskConfig fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            // Arguments follow the constructor's order; "interval" (fourth) is written from
            // getThreshold and "campaign_id" (fifth) from getInterval, so a change to either side
            // must keep that pairing.
            return new TbmRatTaskConfig(
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("alarm_type"),
                    (new GpsConfigSerializer()).fromJsonObject(jsonObject.getJSONObject("GPS")),
                    jsonObject.getInt("interval"),
                    jsonObject.getInt("campaign_id"),
                    TbmCollectMode.values()[jsonObject.getInt("collect_mode")],
                    (new TimeBasedMonitoringEventMapSerializer()).fromJsonArray(jsonObject.getJSONArray("events_configuration")));

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            return new TbmRatTaskConfig();
        }

    }

    public String toJson(TbmRatTaskConfig configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("alarm_type", configuration.getTaskIndex());
            jsonObject.put("campaign_id", configuration.getInterval());
            // Stored as an ordinal, so on reading the number must be below TbmCollectMode's
            // constant count, and reordering the constants changes the meaning of saved values.
            jsonObject.put("collect_mode", configuration.getCollectMode().ordinal());
            jsonObject.put("interval", configuration.getThreshold());
            // Parsed into a JSONObject so that GPS nests as an object, which fromJson requires
            // when it calls getJSONObject.
            jsonObject.put("GPS", new JSONObject((new GpsConfigSerializer()).toJson(configuration.getGpsConfig())));
            jsonObject.put("events_configuration", (new TimeBasedMonitoringEventMapSerializer()).toJsonArray(configuration.getEventConfigs()));
        } catch (JSONException e) {
            // Only logged; the keys put before the failure are still returned.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
