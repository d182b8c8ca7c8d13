/*
 * Converts a pair of key and value strings to and from a JSON object with "parameter_key" and
 * "parameter_value". ShooterStepSerializer wraps each such object under a "parameter" key, both
 * when it writes the mscore parameters list and when it reads it.
 */
package com.v3d.equalcore.internal.ssm.serialization;

import com.v3d.android.library.logger.EQLog;

import androidx.core.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterPairSerializer {

	/**
	 * A null pair gives null. Otherwise the object is returned even when a put failed, so the
	 * caller may get only part of it.
	 */
	public JSONObject toJson(Pair<String, String> parameterPair) {
		if(parameterPair != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("parameter_key", parameterPair.first);
				json.put("parameter_value", parameterPair.second);
			} catch (JSONException e) {
				EQLog.w("SsmStepEntitySerializer", e.getMessage());
			}
			
			return json;
		}
		
		return null;
	}
	
	/**
	 * Both keys must be present. On any JSONException a warning is logged and null is returned. A
	 * null argument is not checked.
	 */
	public Pair<String, String> parseParameter(JSONObject json) {
    	try {
			final String key = json.getString("parameter_key");
			final String value = json.getString("parameter_value");

			return new Pair<>(key, value);
		} catch (JSONException e) {
			EQLog.w("SsmStepEntitySerializer", e.getMessage());
		}
    	
    	return null;
    }
}
