/*
 * Converts a HandsFreeTask to and from a flat JSON object with two flags and four integers. Any
 * missing or mistyped key on reading yields a default HandsFreeTask.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.HandsFreeTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnoTaskSerializer {

	public TechnoTaskSerializer() {
		
	}

    public HandsFreeTask fromJson(String json) {
		HandsFreeTask handsFreeTask;
		try {
			JSONObject taskObject = new JSONObject(json);
			// The argument order is enabled, ssm-only flag, task type, interval, techno detail,
			// usage duration. toJson writes isEnabled, isRepeating, getSessionId, getStartDelay,
			// getEndDelay and getTimeout under these keys in that order.
			handsFreeTask = new HandsFreeTask(
					taskObject.getBoolean("enabled"),
                    taskObject.getBoolean("ssm_only_enabled"),
					taskObject.getInt("task_type"),
					taskObject.getInt("interval"),
					taskObject.getInt("techno_detail"),
					taskObject.getInt("usage_duration")
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			// The default task replaces the whole result, so no partially read values survive a
			// single bad key.
			handsFreeTask = new HandsFreeTask();
		}

		return handsFreeTask;
	}

    public String toJson(HandsFreeTask handsFreeTask) {
		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("enabled", handsFreeTask.isEnabled());
			rootObject.put("ssm_only_enabled", handsFreeTask.isRepeating());
			rootObject.put("task_type", handsFreeTask.getSessionId());
			rootObject.put("interval", handsFreeTask.getStartDelay());
			rootObject.put("techno_detail", handsFreeTask.getEndDelay());
			rootObject.put("usage_duration", handsFreeTask.getTimeout());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}
}
