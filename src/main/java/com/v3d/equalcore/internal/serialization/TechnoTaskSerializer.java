package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.HandsFreeTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a HandsFreeTask to and from a flat JSON object. All six keys are required on read.
 */
public class TechnoTaskSerializer {

	public TechnoTaskSerializer() {
		
	}

    public HandsFreeTask fromJson(String json) {
		HandsFreeTask technology;
		try {
			JSONObject taskObject = new JSONObject(json);
			// Any missing or mistyped key yields a default HandsFreeTask, never null.
			technology = new HandsFreeTask(
					taskObject.getBoolean("enabled"),
                    taskObject.getBoolean("ssm_only_enabled"),
					taskObject.getInt("task_type"),
					taskObject.getInt("interval"),
					taskObject.getInt("techno_detail"),
					taskObject.getInt("usage_duration")
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			technology = new HandsFreeTask();
		}

		return technology;
	}

    public String toJson(HandsFreeTask technologyTask) {
		JSONObject rootObject = new JSONObject();
		
		// A failed put is logged, and the partly filled object is still returned.
		try {
			rootObject.put("enabled", technologyTask.isEnabled());
			rootObject.put("ssm_only_enabled", technologyTask.isRepeating());
			rootObject.put("task_type", technologyTask.getSessionId());
			rootObject.put("interval", technologyTask.getStartDelay());
			rootObject.put("techno_detail", technologyTask.getEndDelay());
			rootObject.put("usage_duration", technologyTask.getTimeout());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}
}
