/*
 * Converts a MessageTask to and from JSON with three flags, an interval and a roaming mode stored
 * as the RoamingMode ordinal. A JSON error while reading yields a default MessageTask.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.task2.MessageTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingTaskSerializer {

    public MessageTask fromJson(String json) {
		MessageTask messageTask;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			messageTask = new MessageTask(
					taskObject.getBoolean("enabled"), 
                    taskObject.getBoolean("message_enabled_by_user"),
					taskObject.getInt("interval"),
					taskObject.getBoolean("wifi_only"),
					RoamingMode.values()[taskObject.getInt("roaming_mode")]
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			messageTask = new MessageTask();
		}

		return messageTask;
	}

    public String toJson(MessageTask messageTask) {

		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("enabled", messageTask.isEnabled());
            rootObject.put("message_enabled_by_user", messageTask.isPersistent());
			rootObject.put("interval", messageTask.getCount());
			rootObject.put("wifi_only", messageTask.isSending());
			// Writing the ordinal is the counterpart of the values() lookup in fromJson; both
			// sides depend on the enum's declaration order.
			rootObject.put("roaming_mode", messageTask.getRoamingMode().ordinal());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}

}
