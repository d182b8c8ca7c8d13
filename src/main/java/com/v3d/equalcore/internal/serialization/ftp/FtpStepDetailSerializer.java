package com.v3d.equalcore.internal.serialization.ftp;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes/deserializes the details of an FTP step
 *
 */
public class FtpStepDetailSerializer
{
	/**
	 * Converts the specified JSON string representation of the object object.
	 * @param pJson JSON string representation of the object.
	 * @return returned Object from the specified object, or null if the JSON can't be parsed.
	 */
	public FtpStepDetailConfig fromJson(String pJson) {

		// Both enums are stored as ordinals, so the order of their constants is part of the stored
		// format. An ordinal outside an enum's range throws ArrayIndexOutOfBoundsException, which
		// this catch does not handle.
		try {
			// Create the JSON object for JSON deserialization
			JSONObject aJSONObject = new JSONObject(pJson);

			// Create and return object
			return new FtpStepDetailConfig(EQNetworkDetailedGeneration.values()[aJSONObject.getInt("network_norm")], aJSONObject.getInt("size"), aJSONObject.getInt("timeout"), aJSONObject.getString("login"), aJSONObject.getString("password"), EQDirection.values()[aJSONObject.getInt("direction")], aJSONObject.getString("url"));
		}
		catch (JSONException pException) {
			EQLog.w("SsmStepEntitySerializer", pException.getMessage());
		}
		// Reached when the JSON cannot be parsed or any expected key is missing or has the wrong
		// type.
		return null;
	}

	/**
	 * Converts Object to its JSON representation.
	 * @param pFtpStepDetailEntity Object to convert into its JSON representation
	 * @return JSON representation of the Object
	 */
	public String toJson(FtpStepDetailConfig pFtpStepDetailEntity) {
		// A null detail gives null rather than "{}", and the step serializer relies on that to
		// leave the entry out.
		if(pFtpStepDetailEntity != null)
		{		
			JSONObject aJSONObject = new JSONObject();
			try 
			{
				aJSONObject.put("network_norm", pFtpStepDetailEntity.getNetworkTechnology().ordinal());
				aJSONObject.put("size", pFtpStepDetailEntity.getSize());
				aJSONObject.put("timeout", pFtpStepDetailEntity.getTimeOut());
				aJSONObject.put("login", pFtpStepDetailEntity.getLogin());
				aJSONObject.put("password", pFtpStepDetailEntity.getPassword());
				aJSONObject.put("direction", pFtpStepDetailEntity.getDirection().ordinal());
				aJSONObject.put("url", pFtpStepDetailEntity.getUrl());
				
			} 
			catch (JSONException e) 
			{
				EQLog.w("SsmStepEntitySerializer", e.getMessage());
			}
			// If a put fails, the object built up to that point is still returned.
			return aJSONObject.toString();
		}
		return null;
	}

}
