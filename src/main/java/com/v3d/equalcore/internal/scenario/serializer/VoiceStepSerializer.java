/*
 * Converts a VoiceStepConfig to and from a JSON string: an outer step_type plus a nested step
 * object. The nested object holds the shared step settings and the phone number, timeout, SLM flag
 * and extra SLM computation time. Triggers, filters and GPS settings are delegated to their own
 * serializers in both directions. Only JSONException is caught, giving partial JSON from serialize
 * and null from deserialize.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VoiceStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceStepSerializer implements StepSerializer<VoiceStepConfig>
{
	@Override
	public String serialize(VoiceStepConfig pStepEntity) 
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lVoiceTestObject = new JSONObject();
		
		try 
		{
			// Set type
			lResultObject.put("step_type", 11);
			
			// Set properties
			lVoiceTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lVoiceTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lVoiceTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lVoiceTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// GPS is nested as a JSONObject so deserialize can read it with getJSONObject.
			lVoiceTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			lVoiceTestObject.put("phone_number", pStepEntity.getPhoneNumber());
			lVoiceTestObject.put("extra_time_slm_voice_computation", pStepEntity.getExtraTimeSlmVoiceComputation());
			lVoiceTestObject.put("timeout", pStepEntity.getTimeOut());
			lVoiceTestObject.put("slm_enable", pStepEntity.isSlmEnable());
			// The roaming mode is stored by ordinal, so RoamingMode's constant order must stay
			// fixed. A null mode throws NullPointerException, which is not caught.
			lVoiceTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lVoiceTestObject);
		}
		catch (JSONException e)
		{
			// Every step serializer shown logs under this same tag, so the warning alone does not
			// say which step kind failed.
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}

	@Override
	public VoiceStepConfig deserialize(String pJson)
	{
		JSONObject lResultObject;
		VoiceStepConfig lVoiceStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// The constructor takes slm_enable before phone_number, and timeout before
			// extra_time_slm_voice_computation. That order differs from the put sequence, so
			// values are matched by key, and a new field must go in at the constructor's position.
			// A missing key returns null.
			lVoiceStepEntity = new VoiceStepConfig(lStepObject.getBoolean("user_activity"), 
					lStepObject.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")), 
					lStepObject.getBoolean("slm_enable"),
					lStepObject.getString("phone_number"),
					lStepObject.getInt("timeout"),
					lStepObject.getInt("extra_time_slm_voice_computation"),
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lVoiceStepEntity;
	}
}
