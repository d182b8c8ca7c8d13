/*
 * Converts a PostProcessingTask to and from a flat JSON object with "enabled" and "interval" keys.
 * fromJson does not throw on bad input and falls back to a default-constructed task, and toJson
 * returns a string even if a put fails.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.PostProcessingTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IntervalTaskSerializer {

    public IntervalTaskSerializer() {
		
	}

    public PostProcessingTask fromJson(String json) {
		PostProcessingTask postProcessingTask;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			postProcessingTask = new PostProcessingTask(
					taskObject.getBoolean("enabled"), 
					taskObject.getInt("interval")
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			// A missing key, a wrong type or an unparsable string all end here, so callers get a
			// default task, never null.
			postProcessingTask = new PostProcessingTask();
		}
		return postProcessingTask;
	}

    public String toJson(PostProcessingTask postProcessingTask) {
		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("enabled", postProcessingTask.isEnabled());
			rootObject.put("interval", postProcessingTask.getPriority());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}
}
