/*
 * Converts a BootTask to and from JSON with four keys. The "gps" value is handed to
 * GpsConfigSerializer in both directions, and fromJson reads it as a string, not as a nested
 * object. Any JSON error while reading yields a default BootTask.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.task2.BootTask;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTaskSerializer {

    public BootTask fromJson(String json) {
		BootTask bootTask;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			// The argument order is location flag, interval, GPS config, battery protection flag.
			// toJson writes isEnabled, getDelay, getGpsConfig and isCached under these same keys.
			bootTask = new BootTask(
					taskObject.getBoolean("location_enabled"),
					taskObject.getInt("interval"),
					new GpsConfigSerializer().fromJson(taskObject.getString("gps")),
					taskObject.getBoolean("battery_protection_enabled")
			);
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getMessage());
			// A failure inside GpsConfigSerializer that surfaces as a JSONException also lands
			// here.
			bootTask = new BootTask();
		}

		return bootTask;
	}

    public String toJson(BootTask bootTask) {

		JSONObject rootObject = new JSONObject();
		
		try {
			rootObject.put("location_enabled", bootTask.isEnabled());
			rootObject.put("interval", bootTask.getDelay());
			rootObject.put("gps", new GpsConfigSerializer().toJson(bootTask.getGpsConfig()));
            rootObject.put("battery_protection_enabled", bootTask.isCached());
		} catch (JSONException e) {
			EQLog.w("TaskEntitySerializer", e.getLocalizedMessage());
		}
		
		return rootObject.toString();
	}

}
