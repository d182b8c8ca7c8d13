package com.v3d.equalcore.internal.ssm.serialization;

import com.v3d.android.library.logger.EQLog;

import common.util.pair.KeyValuePair;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterPairSerializer {

	/**
	 * Null input gives null. If a put fails, the failure is logged and the partly filled object is
	 * still returned.
	 */
	public JSONObject toJson(KeyValuePair<String, String> parameterPair) {
		if(parameterPair != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("parameter_key", parameterPair.key);
				json.put("parameter_value", parameterPair.value);
			} catch (JSONException e) {
				EQLog.w("SsmStepEntitySerializer", e.getMessage());
			}
			
			return json;
		}
		
		return null;
	}
	
	/**
	 * Both keys must be present as strings, or the failure is logged and null is returned. json
	 * itself must not be null.
	 */
	public KeyValuePair<String, String> parseParameter(JSONObject json) {
    	try {
			final String key = json.getString("parameter_key");
			final String value = json.getString("parameter_value");

			return new KeyValuePair<>(key, value);
		} catch (JSONException e) {
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
    	
    	return null;
    }
}
