package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task2.MessageTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a MessageTask to and from a flat JSON object. All five keys are required on read.
 */
public class RoamingTaskSerializer {

    public MessageTask fromJson(String json) {
		MessageTask roaming;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			// "roaming_mode" is a RoamingMode ordinal and must index within RoamingMode.values().
			roaming = new MessageTask(
					taskObject.getBoolean("enabled"), 
                    taskObject.getBoolean("message_enabled_by_user"),
					taskObject.getInt("interval"),
					taskObject.getBoolean("wifi_only"),
					RoamingMode.values()[taskObject.getInt("roaming_mode")]
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			// A missing or mistyped key yields a default MessageTask, never null.
			roaming = new MessageTask();
		}

		return roaming;
	}

    public String toJson(MessageTask roamingTask) {

		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("enabled", roamingTask.isEnabled());
            rootObject.put("message_enabled_by_user", roamingTask.isPersistent());
			rootObject.put("interval", roamingTask.getCount());
			rootObject.put("wifi_only", roamingTask.isSending());
			// Reordering RoamingMode constants changes the meaning of ordinals already stored.
			rootObject.put("roaming_mode", roamingTask.getRoamingMode().ordinal());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}

}
