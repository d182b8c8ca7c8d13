/*
 * Converts a CoverageStepConfig to and from a JSON string. The string is an outer object holding a
 * numeric step_type beside a nested step object. serialize fills the nested object from the
 * config's getters and hands triggers, filters and GPS settings to their own serializers.
 * deserialize reads those keys back into the config's constructor. Only JSONException is caught:
 * serialize then returns whatever was put so far, and deserialize returns null.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.CoverageStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverageStepSerializer implements StepSerializer<CoverageStepConfig>
{
	@Override
	public String serialize (CoverageStepConfig pStepEntity)
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lCoverageTestObject = new JSONObject();
		
		try
		{
			// Set type
			lResultObject.put("step_type", 1);

			// Set properties
			lCoverageTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lCoverageTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lCoverageTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lCoverageTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// The GPS serializer's output is wrapped in a JSONObject so that gps nests as an
			// object, which deserialize reads back with getJSONObject.
			lCoverageTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			// Roaming mode is stored by enum ordinal, so reordering the RoamingMode constants
			// changes what stored steps mean. A null mode throws NullPointerException, which the
			// JSONException catch does not handle.
			lCoverageTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lCoverageTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}
	
	@Override
	public CoverageStepConfig deserialize (String pJson)
	{
		JSONObject lResultObject;
		CoverageStepConfig lCoverageStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// A missing key or a wrongly typed value throws JSONException and leaves the result
			// null. A roaming_mode outside the RoamingMode range throws
			// ArrayIndexOutOfBoundsException instead, and that escapes the catch.
			lCoverageStepEntity = new CoverageStepConfig(lStepObject.getBoolean("user_activity"), 
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")), 
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")), 
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")), 
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lCoverageStepEntity;
	}
}
