/*
 * Converts a WebStepConfig to and from a JSON string: an outer step_type plus a nested step
 * object. The nested object holds the shared step settings, the page url and the timeout.
 * Triggers, filters and GPS settings go through their own serializers in both directions. Only
 * JSONException is caught, giving partial JSON from serialize and null from deserialize.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web Pojo Serializer
 */
public class WebStepSerializer implements StepSerializer<WebStepConfig>
{
	@Override
	public String serialize(WebStepConfig pStepEntity) 
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lWebTestObject = new JSONObject();
		
		try 
		{
			// Set type
			lResultObject.put("step_type", 12);
			
			// Set properties
			lWebTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lWebTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lWebTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lWebTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// Wrapping the GPS output in a JSONObject nests it as an object, matching
			// deserialize's getJSONObject read.
			lWebTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			lWebTestObject.put("url", pStepEntity.getUrl());
			lWebTestObject.put("timeout", pStepEntity.getTimeOut());
			// Stored as the RoamingMode ordinal and rebuilt by index, so reordering the enum
			// changes stored steps. A null mode throws NullPointerException outside the catch.
			lWebTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lWebTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}

	@Override
	public WebStepConfig deserialize (String pJson)
	{
		JSONObject lResultObject;
		WebStepConfig lWebStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// A missing url, timeout or other key returns null. A roaming_mode index outside
			// RoamingMode.values() throws ArrayIndexOutOfBoundsException, which escapes the catch.
			lWebStepEntity = new WebStepConfig(lStepObject.getBoolean("user_activity"), 
					lStepObject.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")), 
					lStepObject.getString("url"),
					lStepObject.getInt("timeout"),
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lWebStepEntity;
	}
}
