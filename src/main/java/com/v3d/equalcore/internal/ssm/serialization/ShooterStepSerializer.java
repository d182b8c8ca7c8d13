/*
 * Converts a ShooterStepConfig to a JSON string and back. serialize writes an outer object holding
 * "step_type" and a nested "step" object, and hands triggers, filters and GPS to their own
 * serializers. deserialize reads the same layout and calls the ShooterStepConfig constructor in a
 * fixed argument order. JSON errors are logged, not thrown. serialize still returns whatever it
 * had built, and deserialize returns null.
 */
package com.v3d.equalcore.internal.ssm.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.scenario.serializer.StepSerializer;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;

import androidx.core.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShooterStepSerializer implements StepSerializer<ShooterStepConfig> {

	@Override
	public String serialize(ShooterStepConfig shooterStepConfig) {
		JSONObject jsonAll = new JSONObject();
		JSONObject step = new JSONObject();
		JSONArray mscoreServers = new JSONArray();
		JSONArray mscoreParameters = new JSONArray();
		
		try {
			// Each map entry is written as {"parameter": {"parameter_key": k, "parameter_value":
			// v}}. deserialize expects exactly this nesting.
			for (Map.Entry<String, String> entry : shooterStepConfig.getParameters().entrySet()) {
				
				JSONObject json = new JSONObject();
				json.put("parameter", new ParameterPairSerializer().toJson(new Pair<>(entry.getKey(), entry.getValue())));
				mscoreParameters.put(json);
				
			}
			
			for (URL url : shooterStepConfig.getUrls()) {
				mscoreServers.put(url.toExternalForm());
			}
			
			// "step_type" goes on the outer object, not inside "step", and deserialize never reads
			// it back.
			jsonAll.put("step_type", 6);
			step.put("user_activity", shooterStepConfig.isMustByPassUserActivity());
			step.put("wifi_mode", shooterStepConfig.isWiFiModeEnabled());
			step.put("step_triggers", new StepTriggerSerializer().toJson(shooterStepConfig.getTriggers()));
			step.put("step_filters", new NetworkGenerationFilterSerializer().toJson(shooterStepConfig.getFilters()));
			step.put("gps", new JSONObject(new GpsConfigSerializer().toJson(shooterStepConfig.getGps())));
			// The roaming mode is stored by its enum ordinal, and deserialize indexes
			// RoamingMode.values() with it. Reordering the enum constants therefore changes the
			// meaning of data already stored.
			step.put("roaming_mode", shooterStepConfig.getRoamingMode().ordinal());
			step.put("campaign_id", shooterStepConfig.getCampaignId());
			step.put("mscore_parameters", mscoreParameters);
			step.put("mscore_servers", mscoreServers);
			
			// "portal_url" is left out when the URL is null, so its absence is normal input for
			// deserialize.
			if(shooterStepConfig.getPortalUrl() != null){
				step.put("portal_url", shooterStepConfig.getPortalUrl().toExternalForm());
			}
			
			// "step" is attached only after all of its fields succeed. If, for example, the
			// triggers put throws, the result is {"step_type":6} with no "step" at all.
			jsonAll.put("step", step);
		} catch (JSONException e) {
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return jsonAll.toString();
	}

	@Override
	public ShooterStepConfig deserialize(String data) {
		try {
			JSONObject jsonAll = new JSONObject(data);
			JSONObject step = jsonAll.getJSONObject("step");
	    	ArrayList<URL> mscoreServers = new ArrayList<URL>();
	    	JSONArray urls = step.getJSONArray("mscore_servers");
	        // A bad server entry, either not a string or a malformed URL, is logged and skipped,
	        // so the remaining servers still load.
	        for(int i = 0; i < urls.length(); i++) {
	        	try {
					mscoreServers.add(new URL(urls.getString(i)));
				} catch (JSONException e) {
					EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
				} catch (MalformedURLException e) {
					EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
				}
	        }
	        final HashMap<String, String> mscoreParameters = new HashMap<>();
	        final JSONArray parameters = step.getJSONArray("mscore_parameters");
	
	        // An entry without a "parameter" object, or with a missing key, is skipped. If a key
	        // appears twice, the value later in the array wins.
	        for (int i = 0; i < parameters.length(); i++) {
	        	try {
						final JSONObject entryObject = parameters.getJSONObject(i);
						final Pair<String,String> entryParsed = new ParameterPairSerializer().parseParameter(entryObject.getJSONObject("parameter"));
						if(entryParsed != null) {
								mscoreParameters.put(entryParsed.first, entryParsed.second);
							}
					} catch (JSONException e) {
						EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
					}
	        }
	    
			// If any required key is missing, JSONException is thrown and the method returns null:
			// user_activity, wifi_mode, step_triggers, step_filters, gps, roaming_mode or
			// campaign_id. The eighth argument is always null here.
			return new ShooterStepConfig(step.getBoolean("user_activity"), 
					step.getBoolean("wifi_mode"),
					new StepTriggerSerializer().fromJson(step.getJSONArray("step_triggers")),
					new NetworkGenerationFilterSerializer().fromJson(step.getJSONArray("step_filters")),
					new GpsConfigSerializer().fromJsonObject(step.getJSONObject("gps")),
					mscoreServers, 
					mscoreParameters, 
					null,
					// the portal URL is only written when set
					step.isNull("portal_url") ? null : new URL(step.getString("portal_url")), 
					RoamingMode.values()[step.getInt("roaming_mode")], 
					step.getInt("campaign_id"));
		} catch (JSONException e) {
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		} catch (MalformedURLException e) {
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
		
		return null;
	}

}
