/*
 * Converts a PauseStepConfig to and from JSON: step_type beside a step object holding only
 * duration and roaming_mode. Unlike the other step serializers here, it writes no triggers,
 * filters or GPS settings. A JSONException leaves serialize with partial output and deserialize
 * with null.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PojoSerializer for Pause step
 */
public class PauseStepSerializer implements StepSerializer<PauseStepConfig>
{	
	@Override
	public String serialize (PauseStepConfig pStepEntity)
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lPauseTestObject = new JSONObject();
		
		try
		{
			// Set type
			lResultObject.put("step_type",  13);
			
			// Set duration
			lPauseTestObject.put("duration", pStepEntity.getDuration());
			// The roaming mode goes in as its ordinal and comes back by index into
			// RoamingMode.values().
			lPauseTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lPauseTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}
	
	@Override
	public PauseStepConfig deserialize (String pJson)
	{
		JSONObject lResultObject;
		PauseStepConfig lWebStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// A missing duration or roaming_mode key returns null. An out-of-range roaming_mode
			// index throws past the catch.
			lWebStepEntity = new PauseStepConfig(lStepObject.getInt("duration"),
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lWebStepEntity;
	}
}
