/*
 * Turns an FTP step configuration into a two-level JSON string and back. serialize builds an outer
 * object holding a step_type constant and a step object. The step object carries the shared step
 * options, each encoded by its own helper serializer, plus a details array. Each element of that
 * array pairs a network generation ordinal with a detail config that FtpStepDetailSerializer has
 * already turned into a JSON string. deserialize reads the same keys back and hands the details
 * array to parseFtpStepDetailConfigs, which rebuilds the generation-to-detail map. Enums travel as
 * ordinals, so both sides rely on the enum constant order being the same.
 */
package com.v3d.equalcore.internal.serialization.ftp;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.RoamingMode;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.FtpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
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
 * Serializes/deserializes Ftp step.
 *
 */
public class FtpStepSerializer implements StepSerializer<FtpStepConfig> {
    


    /**
     * Converts Object to its JSON representation.
     * @param pFtpStepEntity Object to convert into its JSON representation
     * @return JSON representation of the Object
     */
    @Override
    public String serialize(FtpStepConfig pFtpStepEntity) {
        // The outer object ends up with only step_type and step; aStepObject is filled below and
        // nested into it last.
        JSONObject aFtpSSMObject = new JSONObject();
        JSONObject aStepObject = new JSONObject();

        // Details of each network generation
        JSONArray aDetailsObjectsListJSON = new JSONArray();

        // Serializing details of the ftpSSM step
        FtpStepDetailSerializer aSerialiser = new FtpStepDetailSerializer();
        // Each map entry becomes one array element. A null detail config makes toJson return null,
        // so that generation is left out of the array instead of being written empty.
        for(EQNetworkDetailedGeneration aNetworkDetailedGeneration : pFtpStepEntity.getDetails().keySet())
        {
            FtpStepDetailConfig aFtpStepDetailEntity = pFtpStepEntity.getDetails(aNetworkDetailedGeneration);
            String aDetailJSON = aSerialiser.toJson(aFtpStepDetailEntity);
            if(aDetailJSON != null)
            {
                JSONObject aDetailsObjectJSON = new JSONObject();
                try 
                {
                    aDetailsObjectJSON.put("step_generation", aNetworkDetailedGeneration.ordinal());
                    // The detail goes in as a JSON string, not a nested object, so it is stored as
                    // escaped text; parseFtpStepDetailConfigs reads it with getString and parses
                    // it a second time.
                    aDetailsObjectJSON.put("step_detail", aDetailJSON);
                    aDetailsObjectsListJSON.put(aDetailsObjectJSON);
                }
                catch (JSONException pException) 
                {
                    // A failure here drops only this one generation, and the loop carries on with
                    // the rest.
                    EQLog.w("SsmStepEntitySerializer", pException.getLocalizedMessage());
                }
            }
        }


        // One try covers every put below, so a failure midway keeps the keys already written and
        // skips the rest, including the step object itself. For example, if the GPS text fails to
        // parse, the result is just {"step_type":3}.
        try {
            // Step type
            aFtpSSMObject.put("step_type", 3);

            // Add Ftp main options
            aStepObject.put("user_activity", pFtpStepEntity.isMustByPassUserActivity());
            aStepObject.put("wifi_mode", pFtpStepEntity.isWiFiModeEnabled());
            aStepObject.put("step_triggers", new StepTriggerSerializer().toJson(pFtpStepEntity.getTriggers()));
            aStepObject.put("step_filters", new NetworkGenerationFilterSerializer().toJson(pFtpStepEntity.getFilters()));
            // The GPS serializer returns text, which is parsed back into a JSONObject so that gps
            // is nested as an object, matching getJSONObject on the read side.
            aStepObject.put("gps", new JSONObject(new GpsConfigSerializer().toJson(pFtpStepEntity.getGps())));
            aStepObject.put("roaming_mode", pFtpStepEntity.getRoamingMode().ordinal());
            aStepObject.put("direction", pFtpStepEntity.getDirection().ordinal());
            aStepObject.put("latency_enabled", pFtpStepEntity.isLatencyEnabled());

            // Written even when empty, because deserialize calls getJSONArray("details") and would
            // fail without the key.
            aStepObject.put("details", aDetailsObjectsListJSON);

            aFtpSSMObject.put("step", aStepObject);

        }
        catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }

        // Returned even after a logged failure, so a caller can get a partial object rather than
        // null.
        return aFtpSSMObject.toString();
    }

    /**
     * Converts the specified JSON string representation of the object object.
     * @param pSsmJson JSON string representation of the object.
     * @return returned Object from the specified object, or null if the JSON can't be parsed.
     */
    @Override
    public FtpStepConfig deserialize(String pSsmJson) {
        // A missing key or a wrong type throws JSONException and the whole step becomes null. An
        // ordinal outside an enum's range throws ArrayIndexOutOfBoundsException instead, which
        // this catch does not handle. step_type is never read here.
        try {
            // Create the JSON object for JSON deserialization
            JSONObject aFtpJsonObject = new JSONObject(pSsmJson);
            JSONObject aStepJsonObject = aFtpJsonObject.getJSONObject("step");

            // Create and fill object
            return new FtpStepConfig(
                    aStepJsonObject.getBoolean("user_activity"),
                    aStepJsonObject.getBoolean("wifi_mode"),
                    new StepTriggerSerializer().fromJson(aStepJsonObject.getJSONArray("step_triggers")),
                    new NetworkGenerationFilterSerializer().fromJson(aStepJsonObject.getJSONArray("step_filters")),
                    new GpsConfigSerializer().fromJsonObject(aStepJsonObject.getJSONObject("gps")),
                    EQDirection.values()[aStepJsonObject.getInt("direction")],
                    aStepJsonObject.getBoolean("latency_enabled"),
                    parseFtpStepDetailConfigs(aStepJsonObject.getJSONArray("details")),
                    RoamingMode.values()[aStepJsonObject.getInt("roaming_mode")]
            );
        }
        catch (JSONException pException) {
            EQLog.w("SsmStepEntitySerializer", pException.getMessage());
        }
        return null;
    }

    /**
     * Converts the JSON array of ftp step details into a map
     * @param pJsonArray JSON array of the details
     * @return HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> a couple between the type of network and the ftp details step
     */

    private HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> parseFtpStepDetailConfigs(JSONArray
                                                                                               pJsonArray)
    {
        // The method never returns null: a null or empty array gives an empty map.
        HashMap<EQNetworkDetailedGeneration, FtpStepDetailConfig> aFinalHashMapReturn = new HashMap<>();
        if(pJsonArray!=null)
        {
            for(int aIndex = 0; aIndex < pJsonArray.length() ; aIndex++ )
            {
                // Each element has its own try, so one bad element is logged and skipped while the
                // others still load. If two elements share a step_generation, the later one
                // replaces the earlier one in the map.
                try {
                    EQNetworkDetailedGeneration aTypeOFDetailedGeneration = EQNetworkDetailedGeneration.values()[pJsonArray.getJSONObject(aIndex).getInt("step_generation")];
                    // fromJson returns null when the inner string cannot be parsed, and that null
                    // is still stored under its generation.
                    FtpStepDetailConfig aFtpStepDetailConfig = new FtpStepDetailSerializer().fromJson(pJsonArray.getJSONObject(aIndex).getString("step_detail"));
                    aFinalHashMapReturn.put(aTypeOFDetailedGeneration,aFtpStepDetailConfig);
                }catch(JSONException pException)
                {
                    EQLog.w("SsmStepEntitySerializer", pException.getLocalizedMessage());
                }
            }
        }
        return aFinalHashMapReturn;

    }


}
