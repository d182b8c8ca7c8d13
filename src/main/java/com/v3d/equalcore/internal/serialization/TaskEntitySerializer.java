/*
 * Converts a ConfigurationUpdateTask to a flat JSON string and back. Each ReportBatch in the
 * task's configs is handed to TransitionSerializer and stored under "transitions". Keys are fixed
 * strings paired with getters on the way out and constructor arguments on the way in, so toJson
 * and fromJson must keep the same key-to-field pairing. Enum fields travel as ordinals. Parsing
 * falls back to a default-constructed task when any required key is missing or the URL is
 * malformed.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.ClusterStatus;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.rule.report.ReportBatch;
import com.v3d.equalcore.internal.task2.ConfigurationUpdateTask;
import com.v3d.equalcore.internal.serializer.step.TransitionSerializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskEntitySerializer {

    public String toJson(ConfigurationUpdateTask task){
        JSONObject obj = new JSONObject();
        try {
            obj.put("enabled",task.isEnabled());
            // Each key goes with the getter beside it, and fromJson passes the same key back into
            // the matching constructor position, so renaming a key here needs the same change
            // there.
            obj.put("interval",task.getPriority());
            obj.put("folder",task.getName());
            obj.put("portal_url",task.getUrl().toExternalForm());
            // put overwrites an existing key, so once the loop below finishes this value is
            // replaced by the serialized transition array.
            obj.put("transitions",task.getConfigs());
            obj.put("version",task.getTimestamp());
            obj.put("scenario_id",task.getCount());
            obj.put("log_level",task.getDelay());
            obj.put("license_active",task.isCompressed());
            obj.put("force_http",task.isForced());
            obj.put("wifi_only",task.isPending());
            obj.put("group_id",task.getLimit());
            // Enums are stored by ordinal, so reordering constants in ClusterStatus or RoamingMode
            // changes what already stored data decodes to.
            obj.put("cluster_status",task.getClusterStatus().ordinal());
            obj.put("default_configuration_version", task.getTimeout());
            obj.put("roaming_mode", task.getRoamingMode().ordinal());

            JSONArray arr = new JSONArray();
            for (ReportBatch rb:task.getConfigs()){
                arr.put(new TransitionSerializer().toJson(rb));
            }

            obj.put("transitions",arr);

        } catch (JSONException e) {
            // On failure this only logs, and the returned string holds just the keys put before
            // the exception.
            EQLog.w("TaskEntitySerializer", e.getMessage());
        }

        return obj.toString();
    }

    public ConfigurationUpdateTask fromJson(String json){
        ConfigurationUpdateTask task;
        try {
            JSONObject obj = new JSONObject(json);
            List<ReportBatch> transitions = new ArrayList<>();

            // Transitions are optional: a missing key or a non-array value leaves the list empty
            // rather than failing the parse.
            if(obj.has("transitions") && obj.get("transitions") instanceof JSONArray){
                JSONArray arr = (JSONArray) obj.get("transitions");

                for(int i=0; i<arr.length(); i++){
                    JSONObject rb = arr.getJSONObject(i);
                    transitions.add(new TransitionSerializer().fromJson(rb));
                }
            }

            // Every other key is required, and a missing or mistyped one throws JSONException so
            // the whole task falls back to defaults. An ordinal outside the enum's range throws
            // ArrayIndexOutOfBoundsException, which neither catch handles.
            task = new ConfigurationUpdateTask(obj.getBoolean("enabled"), obj.getInt("interval"), obj.getString("folder"), new URL(obj.getString("portal_url")),
                        transitions, obj.getInt("version"), obj.getInt("scenario_id"), obj.getInt("log_level"), obj.getBoolean("license_active"), obj.getBoolean("force_http"),
                        obj.getBoolean("wifi_only"), obj.getInt("group_id"), ClusterStatus.values()[obj.getInt("cluster_status")],
                        obj.getInt("default_configuration_version"), RoamingMode.values()[obj.getInt("roaming_mode")]);
        } catch (JSONException e){
            EQLog.w("TaskEntitySerializer", e.getMessage());
            // The default task drops any transitions already parsed above.
            task = new ConfigurationUpdateTask();
        } catch (MalformedURLException e) {
            EQLog.w("TaskEntitySerializer", e.getMessage());
            task = new ConfigurationUpdateTask();
        }
        return task;
    }
}
