/*
 * Converts a TransitionTask to and from a flat JSON string, with its report batches nested as a
 * "transitions" array that TransitionSerializer encodes one element at a time. fromJson reads
 * every scalar key with a strict getter, so a missing key, a wrong type or a malformed portal URL
 * gives a default TransitionTask instead of an exception. toJson writes the same keys from the
 * task's getters, and the two methods must stay paired key by key for a round trip to work. Both
 * enum fields are stored as ordinals.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.task2.TransitionTask;
import com.v3d.equalcore.internal.serializer.step.TransitionSerializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilisée pour la sérialisation / désérialisation des TransitionTask en JSON
 */
public class ConfigurationSerializer {

    /**
     * On a JSON or URL failure the result is the no-argument TransitionTask, and only a log
     * warning shows that parsing failed.
     */
    public TransitionTask fromJson(String jsonObjectArg) {

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);
            List<ReportBatch> reportList = new ArrayList<ReportBatch>();

            // If "transitions" is missing or holds something other than an array, the list stays
            // empty and the parse goes on.
            if (jsonObject.has("transitions") && jsonObject.get("transitions") instanceof JSONArray) {
                JSONArray array = (JSONArray) jsonObject.get("transitions");

                for (int i = 0; i < array.length(); ++i) {
                    JSONObject reportJsonObject = array.getJSONObject(i);
                    // Each element must be a JSON object; a string or number element throws
                    // JSONException, and the whole task then falls back to the default.
                    reportList.add((new TransitionSerializer()).fromJson(reportJsonObject));
                }
            }

            // Arguments follow the constructor's parameter order, not the key order. Both enums
            // are indexed by their stored ordinal, so each number must lie within its enum's
            // constant count and keeps its meaning only while the enum's declaration order stays
            // fixed.
            return new TransitionTask(
                    jsonObject.getBoolean("enabled"),
                    jsonObject.getInt("interval"),
                    jsonObject.getString("folder"),
                    new URL(jsonObject.getString("portal_url")),
                    reportList,
                    jsonObject.getInt("version"),
                    jsonObject.getInt("scenario_id"),
                    jsonObject.getInt("log_level"),
                    jsonObject.getBoolean("license_active"),
                    jsonObject.getBoolean("force_http"),
                    jsonObject.getBoolean("wifi_only"),
                    jsonObject.getInt("group_id"),
                    ClusterStatus.values()[jsonObject.getInt("cluster_status")],
                    jsonObject.getInt("default_configuration_version"),
                    RoamingMode.values()[jsonObject.getInt("roaming_mode")]);

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
        } catch (MalformedURLException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        // Reached only after one of the two catches has logged the failure.
        return new TransitionTask();

    }

    /**
     * A JSONException from any put is only logged, and the object filled so far is returned, so
     * the output can lack later keys, which fromJson then rejects.
     */
    public String toJson(TransitionTask configuration) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("enabled", configuration.isEnabled());
            jsonObject.put("interval", configuration.getPriority());
            jsonObject.put("folder", configuration.getName());
            jsonObject.put("portal_url", configuration.getUrl().toExternalForm());
            jsonObject.put("transitions", configuration.getConfigs());
            jsonObject.put("version", configuration.getTimestamp());
            jsonObject.put("scenario_id", configuration.getCount());
            jsonObject.put("log_level", configuration.getDelay());
            jsonObject.put("license_active", configuration.isCompressed());
            jsonObject.put("force_http", configuration.isForced());
            jsonObject.put("wifi_only", configuration.isPending());
            jsonObject.put("group_id", configuration.getLimit());
            jsonObject.put("cluster_status", configuration.getClusterStatus().ordinal());
            jsonObject.put("default_configuration_version", configuration.getTimeout());
            jsonObject.put("roaming_mode", configuration.getRoamingMode().ordinal());

            // Parcours des transitions
            List<ReportBatch> reportList = configuration.getConfigs();
            JSONArray array = new JSONArray();

            for (ReportBatch task : reportList)
                array.put((new TransitionSerializer()).toJson(task));

            // This put replaces the value stored under "transitions" a few lines up, so the output
            // holds the array of per-batch encodings built just above.
            jsonObject.put("transitions", array);

        } catch (JSONException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return jsonObject.toString();

    }

}
