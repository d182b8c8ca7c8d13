/*
 * Converts a PingStepConfig to and from a JSON string: an outer step_type plus a nested step
 * object. The nested object holds the shared step settings and the target url and timeout.
 * Triggers, filters and GPS settings are delegated to their own serializers in both directions.
 * Only JSONException is caught, leaving serialize with partial JSON or deserialize returning null.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PojoSerializer for Ping step
 */
public class PingStepSerializer implements StepSerializer<PingStepConfig>
{
	@Override
	public String serialize(PingStepConfig pStepEntity) 
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lPingTestObject = new JSONObject();
		
		try 
		{
			// Set type
			lResultObject.put("step_type", 8);
			
			// Set properties
			lPingTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lPingTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lPingTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lPingTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// Wrapping the GPS output in a JSONObject nests it as an object, matching the
			// getJSONObject read in deserialize.
			lPingTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			lPingTestObject.put("url", pStepEntity.getUrl());
			lPingTestObject.put("timeout", pStepEntity.getTimeout());
			// Ordinal encoding ties stored data to RoamingMode's constant order. A null roaming
			// mode throws NullPointerException, which is not caught here.
			lPingTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lPingTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}

	@Override
	public PingStepConfig deserialize (String pJson)
	{
		JSONObject lResultObject;
		PingStepConfig lPingStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// The url and timeout are passed after the GPS config, following the constructor's
			// order. A missing key returns null, while a roaming_mode beyond the enum's range
			// throws ArrayIndexOutOfBoundsException past the catch.
			lPingStepEntity = new PingStepConfig(lStepObject.getBoolean("user_activity"), 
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
		
		return lPingStepEntity;
	}
}
