/*
 * Converts an SmsStepConfig to and from a JSON string: an outer step_type plus a nested step
 * object. The nested object holds the shared step settings and the phone number, message content
 * and timeout. Triggers, filters and GPS settings go through their own serializers in both
 * directions. Only JSONException is caught, giving partial JSON from serialize and null from
 * deserialize.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsStepSerializer implements StepSerializer<SmsStepConfig>
{
	@Override
	public String serialize(SmsStepConfig pStepEntity) 
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lSmsTestObject = new JSONObject();
		
		try 
		{
			// Set type
			lResultObject.put("step_type", 9);
			
			// Set properties
			lSmsTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lSmsTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lSmsTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lSmsTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// The GPS output is wrapped as a JSONObject so deserialize can read it back with
			// getJSONObject.
			lSmsTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			// put drops a key whose value is null, so a null number or content leaves its key
			// absent; deserialize's getString would then fail and return null.
			lSmsTestObject.put("phone_number", pStepEntity.getNumber());
			lSmsTestObject.put("content", pStepEntity.getContent());
			lSmsTestObject.put("timeout", pStepEntity.getTimeout());
			// Ordinal encoding: the stored value is an index into RoamingMode.values().
			lSmsTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lSmsTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}

	@Override
	public SmsStepConfig deserialize(String pJson) 
	{
		JSONObject lResultObject;
		SmsStepConfig lPingStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// A missing key returns null, while a roaming_mode index outside the enum throws
			// ArrayIndexOutOfBoundsException, which escapes the catch.
			lPingStepEntity = new SmsStepConfig(lStepObject.getBoolean("user_activity"), 
					lStepObject.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")),
					lStepObject.getString("phone_number"),
					lStepObject.getString("content"),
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
