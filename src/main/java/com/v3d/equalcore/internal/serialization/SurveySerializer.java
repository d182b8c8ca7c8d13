/*
 * Converts a TicketTask to and from a flat JSON string, with its GPS settings embedded as the
 * string GpsConfigSerializer produces and the roaming mode kept as an ordinal. Reading falls back
 * to a default TicketTask on any JSONException.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task2.TicketTask;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySerializer {

    public TicketTask fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);

            // Key names here must match those written by toJson character for character, or JSON
            // already saved stops reading back. The second argument comes from "interval", which
            // is written from getCount.
            return new TicketTask(
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("interval"),
                    jsonObject.getInt("survey_id"),
                    jsonObject.getString("survey_status"),
                    jsonObject.getBoolean("show_status"),
                    jsonObject.getBoolean("anwer_enabled"),
                    jsonObject.getString("operator_name"),
                    (new GpsConfigSerializer()).fromJson(jsonObject.getString("gps")),
                    jsonObject.getBoolean("wifi_only"),
                    RoamingMode.values()[jsonObject.getInt("roaming_mode")]);

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            return new TicketTask();
        }

    }

    public String toJson(TicketTask configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("interval", configuration.getCount());
            jsonObject.put("survey_id", configuration.getRetries());
            jsonObject.put("survey_status", configuration.getTicketId());
            jsonObject.put("show_status", configuration.isClosed());
            jsonObject.put("anwer_enabled", configuration.isPending());
            jsonObject.put("operator_name", configuration.getStatus());
            // GPS is stored as a plain string value, not as a nested object, so fromJson reads it
            // with getString and hands it back to the same serializer.
            jsonObject.put("gps", (new GpsConfigSerializer()).toJson(configuration.getGpsConfig()));
            jsonObject.put("wifi_only", configuration.isRequired());
            jsonObject.put("roaming_mode", configuration.getRoamingMode().ordinal());
        } catch (JSONException e) {
            // Logging is the only handling; the partial object is still serialized and returned.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
