/*
 * Converts a scoring step configuration to and from JSON. serialize writes the shared step options
 * through the same helper serializers used for the other steps. It then adds a campaign id, a
 * module number, the parameter map as an array of wrapped key-value pairs, the server URLs as
 * strings and, when set, a portal URL. deserialize first rebuilds the server list and parameter
 * map, skipping single entries that fail, and then builds the config from the remaining keys.
 * There is no per-generation details array here.
 */
package com.v3d.equalcore.internal.serialization.scoring;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;
import com.v3d.equalcore.internal.scenario.serializer.StepSerializer;
import com.v3d.equalcore.internal.ssm.serialization.ParameterPairSerializer;

import androidx.core.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no fields, so one instance can be reused for any number of calls.
 */
public class ScoringStepSerializer implements StepSerializer<ScoringStepConfig> {

    /**
     * Converts Object to its JSON representation.
     * @param pScoringStepEntity Object to convert into its JSON representation
     * @return JSON representation of the Object
     */
    @Override
    public String serialize(ScoringStepConfig pScoringStepEntity) {
        JSONObject aScoringSSMObject = new JSONObject();
        JSONObject aStepObject = new JSONObject();

        // Parameters and server URLs
        JSONArray aParameterJSONObjectList = new JSONArray();
        // Servers are stored in their external string form so the read side can rebuild each one
        // with new URL(String).
        JSONArray aStringURLS = new JSONArray();

        // A single try wraps the parameter loop, the URL loop and every put, so one failure skips
        // everything after it and the partial wrapper is still returned.
        try {
            Iterator<Map.Entry<String, String>> aIterator = pScoringStepEntity.getParameters().entrySet().iterator();
            while (aIterator.hasNext()) {
                Map.Entry<String, String> aEntry = aIterator.next();
                JSONObject aParameterObject = new JSONObject();
                // Each entry is wrapped in its own object under the key parameter, which
                // deserialize unwraps with getJSONObject before passing it to
                // ParameterPairSerializer.parseParameter.
                aParameterObject.put("parameter", new ParameterPairSerializer().toJson(new Pair<String, String>(aEntry.getKey(), aEntry.getValue())));
                aParameterJSONObjectList.put(aParameterObject);
            }
            // Write server URLs in their external form
            Iterator<URL> aURLIterator = pScoringStepEntity.getUrls().iterator();
            while (aURLIterator.hasNext()) {
                URL aUrl = aURLIterator.next();
                aStringURLS.put(aUrl.toExternalForm());
            }

            //put type here
            aScoringSSMObject.put("step_type", 7);

            // Add scoring main options
            aStepObject.put("user_activity", pScoringStepEntity.isMustByPassUserActivity());
            aStepObject.put("wifi_mode", pScoringStepEntity.isWiFiModeEnabled());
            aStepObject.put("step_triggers", new StepTriggerSerializer().toJson(pScoringStepEntity.getTriggers()));
            aStepObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pScoringStepEntity.getFilters()));
            aStepObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pScoringStepEntity.getGps())));
            aStepObject.put("roaming_mode", pScoringStepEntity.getRoamingMode().ordinal());

            // Read back with getInt, so a missing campaign_id makes the whole step fail to load.
            aStepObject.put("campaign_id", pScoringStepEntity.getCampaignId());

            aStepObject.put("mscore_parameters", aParameterJSONObjectList);
            aStepObject.put("mscore_servers", aStringURLS);
            aStepObject.put("mscore_module", pScoringStepEntity.getMscoreModule());

            // The portal URL is optional
            if (pScoringStepEntity.getPortalUrl() != null) {
                aStepObject.put("portal_url", pScoringStepEntity.getPortalUrl().toExternalForm());
            }
            aScoringSSMObject.put("step", aStepObject);

        } catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }
        // Returned even after a logged failure, in which case the step key may be missing.
        return aScoringSSMObject.toString();
    }


    /**
     * Converts the specified JSON string representation of the object object.
     * @param pSsmJson JSON string representation of the object.
     * @return returned Object from the specified object, or null if the JSON can't be parsed.
     */
    @Override
    public ScoringStepConfig deserialize(String pSsmJson) {
        // Any missing required key or wrong type ends in null for the whole step. Only individual
        // server and parameter entries are allowed to fail on their own.
        try {
            // Create the JSON object for JSON deserialization
            JSONObject aScoringJsonObject = new JSONObject(pSsmJson);
            JSONObject aStepJsonObject = aScoringJsonObject.getJSONObject("step");

            // Parse the scoring server URLs, skipping invalid entries
            ArrayList<URL> aServers = new ArrayList<>();
            // The array itself must be present: getJSONArray throws if it is missing and the step
            // becomes null, while a bad entry inside it is only skipped.
            JSONArray serversJSON = aStepJsonObject.getJSONArray("mscore_servers");
            // convert to URL and add to list
            for (int aIndex = 0; aIndex < serversJSON.length(); ++aIndex) {
                // Each server has its own try, so a two-entry array whose second string has no
                // protocol yields a one-element list instead of failing the whole step.
                try {
                    aServers.add(new URL(serversJSON.getString(aIndex)));
                } catch (JSONException pJsonException) {
                    EQLog.w("SsmStepEntitySerializer", pJsonException.getLocalizedMessage());
                } catch (MalformedURLException pMalformedURLException) {
                    EQLog.w("SsmStepEntitySerializer", pMalformedURLException.getLocalizedMessage());
                }
            }

            // Parse the parameters, skipping invalid entries
            HashMap<String, String> aParams = new HashMap<>();
            JSONArray parametersJSON = aStepJsonObject.getJSONArray("mscore_parameters");
            for (int i = 0; i < parametersJSON.length(); ++i) {
                try {
                    JSONObject aParameterJSON = parametersJSON.getJSONObject(i);
                    Pair<String, String> aKeyValuePair = new ParameterPairSerializer().parseParameter(aParameterJSON.getJSONObject("parameter"));
                    // A null pair from parseParameter is skipped. With repeated keys the later
                    // value wins, since HashMap.put replaces it.
                    if (aKeyValuePair != null) {
                        aParams.put(aKeyValuePair.first, aKeyValuePair.second);
                    }
                } catch (JSONException pJsonException) {
                    EQLog.w("SsmStepEntitySerializer", pJsonException.getLocalizedMessage());
                }
            }

            // Create and fill object
            return new ScoringStepConfig(
                    aStepJsonObject.getBoolean("user_activity"),
                    aStepJsonObject.getBoolean("wifi_mode"),
                    new StepTriggerSerializer().fromJson(aStepJsonObject.getJSONArray("step_triggers")),
                    new NetworkGenerationFilterSerializer().fromJson(aStepJsonObject.getJSONArray("step_filters")),
                    new GpsConfigSerializer().fromJsonObject(aStepJsonObject.getJSONObject("gps")),
                    aServers,
                    aParams,
                    aStepJsonObject.getInt("mscore_module"),
                    aStepJsonObject.isNull("portal_url") ? null : new URL(aStepJsonObject.getString("portal_url")),
                    RoamingMode.values()[aStepJsonObject.getInt("roaming_mode")],
                    aStepJsonObject.getInt("campaign_id")
            );
        }
        catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }
        catch (MalformedURLException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }
        // Reached only after one of the two catches above has logged, so null means the step could
        // not be rebuilt.
        return null;
    }

}
