/*
 * Converts an ApplicationStatisticsTask to and from JSON: a "regexps" string array plus enable
 * flags, volume, usage and throughput thresholds, interval, monitoring conditions, task type and
 * campaign id. fromJson needs every key and returns a default task if any is missing or mistyped.
 * Unreadable regexp entries are only logged and dropped.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.ApplicationStatisticsTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSerializer {

    public ApplicationStatisticsTask fromJson(String json) {
		ApplicationStatisticsTask application;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			ArrayList<String> eventNames = new ArrayList<String>();
			
			JSONArray array = taskObject.getJSONArray("regexps");
			// A failing element is skipped rather than aborting, so the list keeps the readable
			// entries in their original order.
			for(int index = 0; index < array.length(); index++) {
				try {
					eventNames.add(array.getString(index));
				} catch (JSONException e) {
					EQLog.w("TaskEntitySerializer", e.getLocalizedMessage());
				}
			}
			
			// toJson fills these keys from getters whose names differ from the keys, for example
			// "interval" from getPriority and "campaign_id" from getLimit. When changing either
			// method, keep each key paired with the same constructor argument position on both
			// sides.
			application = new ApplicationStatisticsTask(
					taskObject.getBoolean("enabled"), 
					taskObject.getInt("task_type"), 
					eventNames,
					taskObject.getInt("interval"),
                    taskObject.getInt("monitoring_conditions"),
					taskObject.getInt("volume_threshold"),
					taskObject.getInt("usage_threshold_in_seconds"),
					taskObject.getInt("throughput_threshold"),
					taskObject.getBoolean("volume_enabled"),
					taskObject.getBoolean("usage_enabled"),
					taskObject.getBoolean("throughput_enabled"),
					taskObject.getInt("campaign_id")
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			application = new ApplicationStatisticsTask();
		}

		return application;
	}

    public String toJson(ApplicationStatisticsTask applicationTask) {

		JSONObject rootObject = new JSONObject();
		JSONArray eventNamesArray = new JSONArray();
		
		// The array is filled outside the try because JSONArray.put(Object) declares no
		// JSONException.
		for(String event :  applicationTask.getEventNames()) {
			eventNamesArray.put(event);
		}
		
		try {
			rootObject.put("enabled", applicationTask.isAllowed());
			rootObject.put("task_type", applicationTask.getRetryCount());
			rootObject.put("interval", applicationTask.getPriority());
			rootObject.put("regexps", eventNamesArray);
			rootObject.put("monitoring_conditions", applicationTask.getMaxAge());
			rootObject.put("volume_threshold", applicationTask.getBatchSize());
			rootObject.put("usage_threshold_in_seconds", applicationTask.getTimeout());
			rootObject.put("throughput_threshold", applicationTask.getInterval());
			rootObject.put("volume_enabled", applicationTask.isWifiOnly());
			rootObject.put("usage_enabled", applicationTask.isCompress());
			rootObject.put("throughput_enabled", applicationTask.isEncrypted());
			rootObject.put("campaign_id", applicationTask.getLimit());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}
}
