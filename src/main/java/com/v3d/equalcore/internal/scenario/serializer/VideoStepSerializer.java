/*
 * Converts a VideoStepConfig to and from a JSON string: an outer step_type plus a nested step
 * object. The nested object holds the shared step settings and the video provider, video id,
 * timeout and latency flag. Two enums, the provider and the roaming mode, are stored by ordinal
 * and rebuilt by indexing values(), which ties stored data to their constant order. Only
 * JSONException is caught, giving partial JSON or a null result.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickVideoStepDetail;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStepSerializer implements StepSerializer<VideoStepConfig>
{
	@Override
	public String serialize(VideoStepConfig pStepEntity) 
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lVideoTestObject = new JSONObject();
		
		try 
		{
			// Set type
			lResultObject.put("step_type", 10);
			
			// Set properties
			lVideoTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lVideoTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lVideoTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lVideoTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// Nesting GPS as a JSONObject matches deserialize's getJSONObject read.
			lVideoTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			// The provider is stored as its EQVideoProvider ordinal. For example, a stored 1
			// always maps back to whichever constant is second in that enum. A null provider
			// throws NullPointerException outside the catch.
			lVideoTestObject.put("provider", pStepEntity.getProvider().ordinal());
			lVideoTestObject.put("video_id", pStepEntity.getVideoId());
			// getTimeOut's value is written under the timeout key, which deserialize reads with
			// getInt.
			lVideoTestObject.put("timeout", pStepEntity.getTimeOut());
			lVideoTestObject.put("latency", pStepEntity.isLatencyEnabled());
			lVideoTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lVideoTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}

	@Override
	public VideoStepConfig deserialize(String pJson)
	{
		JSONObject lResultObject;
		VideoStepConfig lVideoStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// A provider or roaming_mode index outside its enum throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle. A
			// missing key returns null.
			lVideoStepEntity = new VideoStepConfig(lStepObject.getBoolean("user_activity"), 
					lStepObject.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")), 
					EQOnClickVideoStepDetail.EQVideoProvider.values()[lStepObject.getInt("provider")],
					lStepObject.getString("video_id"),
					lStepObject.getInt("timeout"),
					lStepObject.getBoolean("latency"),
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lVideoStepEntity;
	}
}
