/*
 * Converts a MailStepConfig to and from a JSON string: an outer object with a numeric step_type
 * and a nested step object. The nested object carries the shared step settings (user activity,
 * WiFi mode, triggers, filters, GPS) plus the mail account, message and server fields. serialize
 * and deserialize must use identical key names, since keys are the only link between them. A
 * JSONException leaves serialize returning partial JSON and deserialize returning null.
 */
package com.v3d.equalcore.internal.scenario.serializer;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class MailStepSerializer implements StepSerializer<MailStepConfig>
{
	@Override
	public String serialize (MailStepConfig pStepEntity)
	{
		JSONObject lResultObject = new JSONObject();
		JSONObject lMailTestObject = new JSONObject();
		
		try
		{
			// Set type
			lResultObject.put("step_type", 4);
			
			// Set properties
			lMailTestObject.put("user_activity", pStepEntity.isMustByPassUserActivity());
			lMailTestObject.put("wifi_mode", pStepEntity.isWiFiModeEnabled());
			lMailTestObject.put("step_triggers", new StepTriggerSerializer().toJson(pStepEntity.getTriggers()));
			lMailTestObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pStepEntity.getFilters()));
			// GPS output is wrapped as a JSONObject so deserialize can read it back with
			// getJSONObject rather than as a string.
			lMailTestObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pStepEntity.getGps())));
			lMailTestObject.put("timeout", pStepEntity.getTimeout());
			// org.json's put removes a key when the value is null. A null password, address,
			// subject, server, file name or content therefore leaves its key absent, and
			// deserialize then fails on getString and returns null.
			lMailTestObject.put("password", pStepEntity.getPassword());
			lMailTestObject.put("from", pStepEntity.getFrom());
			lMailTestObject.put("to", pStepEntity.getTo());
			lMailTestObject.put("subject", pStepEntity.getSubject());
			lMailTestObject.put("port", pStepEntity.getPort());
			lMailTestObject.put("incoming_server", pStepEntity.getIncomingServer());
			lMailTestObject.put("outgoing_server", pStepEntity.getOutgoingServer());
			lMailTestObject.put("attachment", pStepEntity.getAttachment());
			lMailTestObject.put("file_name", pStepEntity.getFilename());
			lMailTestObject.put("content", pStepEntity.getContent());
			// Stored as the RoamingMode ordinal; deserialize rebuilds it by indexing values(), so
			// the enum's constant order must not change.
			lMailTestObject.put("roaming_mode", pStepEntity.getRoamingMode().ordinal());
			
			// Set step in the result
			lResultObject.put("step", lMailTestObject);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lResultObject.toString();
	}
	
	@Override
	public MailStepConfig deserialize (String pJson)
	{
		JSONObject lResultObject;
		MailStepConfig lMailStepEntity = null;
		
		try
		{
			lResultObject = new JSONObject(pJson);
			
			// Get step
			JSONObject lStepObject = lResultObject.getJSONObject("step");
			
			// Arguments follow the constructor's order, not the put order above, so a new field
			// must be added at the matching position in both methods. A missing key or bad type
			// yields null. An out-of-range roaming_mode index throws
			// ArrayIndexOutOfBoundsException past the catch.
			lMailStepEntity = new MailStepConfig(lStepObject.getBoolean("user_activity"), 
					lStepObject.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(lStepObject.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(lStepObject.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(lStepObject.getJSONObject("gps")),
					lStepObject.getInt("timeout"),
					lStepObject.getString("password"),
					lStepObject.getString("from"),
					lStepObject.getString("to"),
					lStepObject.getString("subject"),
					lStepObject.getInt("port"),
					lStepObject.getString("incoming_server"),
					lStepObject.getString("outgoing_server"),
					lStepObject.getInt("attachment"),
					lStepObject.getString("file_name"),
					lStepObject.getString("content"),
					RoamingMode.values()[lStepObject.getInt("roaming_mode")]);
		}
		catch (JSONException e)
		{
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return lMailStepEntity;
	}
}
