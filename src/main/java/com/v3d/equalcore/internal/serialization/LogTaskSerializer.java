/*
 * Converts a LogsTask to and from JSON with enabled, interval, level and log_url keys. The URL is
 * optional when reading, while the other three keys are required.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.LogsTask;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LogTaskSerializer {
	
	public LogTaskSerializer() {
		
	}

    public LogsTask fromJson(String json) {
		LogsTask logsTask;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			// A missing or malformed "log_url" leaves url null without failing the parse, so the
			// task is still built from the other keys.
			URL url = null;
			try {
				url = new URL(taskObject.getString("log_url"));
			} catch (MalformedURLException | JSONException e) {}
			
			logsTask = new LogsTask(
					taskObject.getBoolean("enabled"), 
					taskObject.getInt("interval"),
					taskObject.getInt("level"),
					url
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			logsTask = new LogsTask();
		}

		return logsTask;
	}

    public String toJson(LogsTask logTask) {
		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("enabled", logTask.isEnabled());
			rootObject.put("interval", logTask.getInterval());
			rootObject.put("level", logTask.getLevel());
			// org.json removes a key when put is given null, so a task without a URL is written
			// with no "log_url", and reading it back gives a null URL again.
			rootObject.put("log_url", logTask.getUrl());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}
}
