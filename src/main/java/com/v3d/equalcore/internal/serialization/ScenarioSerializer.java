/*
 * Converts a ShooterConfig to and from JSON holding scenario server URLs, parameter entries, a
 * portal URL, a test URL, a module number and an EQService stored by ordinal. Each parameter entry
 * wraps a key/value pair handled by ParameterPairSerializer. Unlike the task serializers, fromJson
 * returns null when a required field is missing or the portal URL is malformed. Bad individual
 * server URLs or parameters are only logged and skipped.
 */
package com.v3d.equalcore.internal.serialization;

import androidx.core.util.Pair;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.ssm.serialization.ParameterPairSerializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenarioSerializer {

    public ShooterConfig fromJson(String json) {
		ShooterConfig config;
		
		try {
			JSONObject taskObject = new JSONObject(json);
			ArrayList<URL> eventNames = new ArrayList<>();
			
			JSONArray array = taskObject.getJSONArray("scenario_server");
			// Each server URL is parsed on its own, and an entry that cannot be read or is not a
			// valid URL is dropped. The resulting list can therefore be shorter than the array.
			for(int index = 0; index < array.length(); index++) {
				try {
					eventNames.add(new URL(array.getString(index)));
				} catch (JSONException e) {
					EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
				} catch (MalformedURLException e) {
					EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
				}
			}

            HashMap<String, String> parameters = new HashMap<>();
            JSONArray jsonParams = taskObject.getJSONArray("parameters");

            for (int index = 0; index < jsonParams.length(); index++) {
                try {
                    JSONObject jsonObject = jsonParams.getJSONObject(index);
                    // Each element must be an object with an inner "parameter" object. A null
                    // result is skipped, and a later duplicate key overwrites an earlier one in
                    // the map.
                    Pair<String, String> parameter = new ParameterPairSerializer().parseParameter(jsonObject.getJSONObject("parameter"));
                    if (parameter != null) {
                        parameters.put(parameter.first, parameter.second);
                    }
                } catch (JSONException e) {
                    EQLog.w("SsmStepEntitySerializer", e.getLocalizedMessage());
                }
            }

            int service = taskObject.getInt("service");
            // A service number past the end of EQService.values() maps to null instead of
            // throwing. For example, with 5 constants, 4 picks the last constant and 5 gives null.
            EQService eqService = EQService.values().length > service ? EQService.values()[service] : null;

			config = new ShooterConfig(
                    taskObject.optString("test_url"),
                    new URL(taskObject.getString("portal_url")),
					eventNames,
					taskObject.optInt("module", 0),
                    eqService,
                    parameters
			);
		} catch (JSONException e) {
            EQLog.w("MScoreStepConfigSerializer", e.getMessage());
            // Callers must handle a null config here; no default object is built.
            return null;
        } catch (MalformedURLException e) {
            EQLog.w("MScoreStepConfigSerializer", e.getMessage());
            return null;
        }

		return config;
	}

    public String toJson(ShooterConfig config) {

		JSONObject rootObject = new JSONObject();
		JSONArray urlsArray = new JSONArray();
        JSONArray jsonParams = new JSONArray();

        try {
            for (Map.Entry<String, String> entry : config.getConfig().entrySet()) {

                JSONObject jsonEntry = new JSONObject();
                // Each entry is wrapped as {"parameter": …}, the shape fromJson unwraps.
                jsonEntry.put("parameter", new ParameterPairSerializer().toJson(new Pair<>(entry.getKey(), entry.getValue())));
                jsonParams.put(jsonEntry);
            }

			for(URL url :  config.getUrls()) {
				urlsArray.put(url.toExternalForm());
			}

			rootObject.put("test_url", config.getHost());
			rootObject.put("scenario_server", urlsArray);
            rootObject.put("parameters", jsonParams);
            rootObject.put("module", config.getEndId());
            // "portal_url" and "service" are written only when set, yet fromJson requires both, so
            // a config lacking either serializes to JSON that reads back as null.
            if (config.getUrl() != null) {
                rootObject.put("portal_url", config.getUrl().toExternalForm());
            }
            if (config.getService() != null) {
                rootObject.put("service", config.getService().ordinal());
            }
		} catch (JSONException e) {
			EQLog.w("MScoreStepConfigSerializer", e.getMessage());
		}
		
		return rootObject.toString();
	}

}
