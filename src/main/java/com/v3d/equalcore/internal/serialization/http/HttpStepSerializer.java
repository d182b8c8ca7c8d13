/*
 * Turns an HTTP step configuration into JSON text and back, using the same layout as the FTP step
 * apart from its step_type value. serialize writes a wrapper object holding step_type and a step
 * object. The step object holds user activity, Wi-Fi mode, triggers, filters, GPS, roaming mode,
 * direction, latency and a details array. Each details element stores a generation ordinal next to
 * a detail config that HttpStepDetailSerializer has rendered as a string. deserialize walks the
 * same keys, and parseHttpStepDetailConfigs turns the details array back into a generation-keyed
 * map. Enums are written as ordinals, so reading depends on the enum order matching the writing
 * side.
 */
package com.v3d.equalcore.internal.serialization.http;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.HttpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.http.HttpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.serializer.step.GpsConfigSerializer;
import com.v3d.equalcore.internal.serializer.step.NetworkGenerationFilterSerializer;
import com.v3d.equalcore.internal.serializer.step.StepTriggerSerializer;
import com.v3d.equalcore.internal.scenario.serializer.StepSerializer;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes/deserializes Http step.
 *
 */
public class HttpStepSerializer implements StepSerializer<HttpStepConfig> {

    /**
     * Converts Object to its JSON representation.
     * @param pHttpStepEntity Object to convert into its JSON representation
     * @return JSON representation of the Object
     */
    @Override
    public String serialize(HttpStepConfig pHttpStepEntity) {

        // aHttpSSMObject is the returned wrapper; aStepObject is built first and attached under
        // the step key at the end.
        JSONObject aHttpSSMObject = new JSONObject();
        JSONObject aStepObject = new JSONObject();

        // Details of each network generation
        JSONArray aDetailsObjectsListJSON = new JSONArray();

        // Serializing details of the httpSSM step
        HttpStepDetailSerializer aSerialiser = new HttpStepDetailSerializer();
        // When a generation maps to a null detail, toJson returns null and the check below leaves
        // that generation out of the array.
        for(EQNetworkDetailedGeneration aNetworkDetailedGeneration : pHttpStepEntity.getDetails().keySet())
        {
            HttpStepDetailConfig aHttpStepDetailEntity = pHttpStepEntity.getDetails(aNetworkDetailedGeneration);
            String aDetailJSON = aSerialiser.toJson(aHttpStepDetailEntity);
            if(aDetailJSON != null)
            {
                JSONObject aDetailsObjectJSON = new JSONObject();
                try 
                {
                    aDetailsObjectJSON.put("step_generation", aNetworkDetailedGeneration.ordinal());
                    // The value is the detail's JSON text, not an object, so on read it is taken
                    // with getString and parsed again by HttpStepDetailSerializer.fromJson.
                    aDetailsObjectJSON.put("step_detail", aDetailJSON);
                    aDetailsObjectsListJSON.put(aDetailsObjectJSON);
                }
                catch (JSONException pException) 
                {
                    // Only this generation is lost; the others are still added.
                    EQLog.w("SsmStepEntitySerializer", pException.getLocalizedMessage());
                }
            }
        }

        // All puts share this try, so an exception keeps what was already written and drops the
        // rest. For example, a GPS string that fails to parse leaves the output as {"step_type":2}
        // with no step key.
        try {
            // Step type
            aHttpSSMObject.put("step_type", 2);

            // Add HTTP main options
            aStepObject.put("user_activity", pHttpStepEntity.isMustByPassUserActivity());
            aStepObject.put("wifi_mode", pHttpStepEntity.isWiFiModeEnabled());
            aStepObject.put("step_triggers", new StepTriggerSerializer().toJson(pHttpStepEntity.getTriggers()));
            aStepObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pHttpStepEntity.getFilters()));
            // The GPS text is turned back into an object so it nests as JSON, which deserialize
            // expects when it calls getJSONObject("gps").
            aStepObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pHttpStepEntity.getGps())));
            aStepObject.put("roaming_mode", pHttpStepEntity.getRoamingMode().ordinal());
            aStepObject.put("direction", pHttpStepEntity.getDirection().ordinal());
            aStepObject.put("latency_enabled", pHttpStepEntity.isLatencyEnabled());

            // Always present, even as an empty array, since deserialize requires the key.
            aStepObject.put("details", aDetailsObjectsListJSON);

            aHttpSSMObject.put("step", aStepObject);

        }
        catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }

        // Returned even when a put failed, so the string may lack the step object.
        return aHttpSSMObject.toString();
    }

    /**
     * Converts the specified JSON string representation of the object object.
     * @param pSsmJson JSON string representation of the object.
     * @return returned Object from the specified object, or null if the JSON can't be parsed.
     */
    @Override
    public HttpStepConfig deserialize(String pSsmJson) {
        // A missing key or wrong type here yields null for the whole step. An ordinal past the end
        // of an enum throws ArrayIndexOutOfBoundsException, which is not caught. step_type is not
        // checked on read.
        try {
            // Create the JSON object for JSON deserialization
            JSONObject aHttpJsonObject = new JSONObject(pSsmJson);
            JSONObject aStepJsonObject = aHttpJsonObject.getJSONObject("step");

            // Create and fill object
            return new HttpStepConfig(
                    aStepJsonObject.getBoolean("user_activity"),
                    aStepJsonObject.getBoolean("wifi_mode"),
                    new StepTriggerSerializer().fromJson(aStepJsonObject.getJSONArray("step_triggers")),
                    new NetworkGenerationFilterSerializer().fromJson(aStepJsonObject.getJSONArray("step_filters")),
                    new GpsConfigSerializer().fromJsonObject(aStepJsonObject.getJSONObject("gps")),
                    EQDirection.values()[aStepJsonObject.getInt("direction")],
                    aStepJsonObject.getBoolean("latency_enabled"),
                    parseHttpStepDetailConfigs(aStepJsonObject.getJSONArray("details")),
                    RoamingMode.values()[aStepJsonObject.getInt("roaming_mode")]
            );
        }
        catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }
        return null;
    }

    /**
     * Converts the JSON array of http step details into a map
     * @param pJsonArray JSON array of the details
     * @return HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> a couple between the type of network and the http details step
     */

    private HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> parseHttpStepDetailConfigs(JSONArray
                                                                                                          pJsonArray)
    {
        // The result is never null; a null or empty array yields an empty map.
        HashMap<EQNetworkDetailedGeneration, HttpStepDetailConfig> aFinalHashMapReturn = new HashMap<>();
        if(pJsonArray!=null)
        {
            for(int aIndex = 0; aIndex < pJsonArray.length() ; aIndex++ )
            {
                // Failures are handled per element, so one broken element is logged and skipped. A
                // repeated step_generation overwrites the earlier entry for that generation.
                try {
                    EQNetworkDetailedGeneration aTypeOFDetailedGeneration = EQNetworkDetailedGeneration.values()[pJsonArray.getJSONObject(aIndex).getInt("step_generation")];
                    // If the inner detail string cannot be parsed, fromJson returns null and that
                    // null is stored in the map anyway.
                    HttpStepDetailConfig aHttpStepDetailConfig = new HttpStepDetailSerializer().fromJson(pJsonArray.getJSONObject(aIndex).getString("step_detail"));
                    aFinalHashMapReturn.put(aTypeOFDetailedGeneration,aHttpStepDetailConfig);
                } catch(JSONException pException)
                {
                    EQLog.w("SsmStepEntitySerializer", pException.getLocalizedMessage());
                }
            }
        }
        return aFinalHashMapReturn;

    }

}
