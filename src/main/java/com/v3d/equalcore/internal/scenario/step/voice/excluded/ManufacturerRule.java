package com.v3d.equalcore.internal.scenario.step.voice.excluded;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Top rule level. It holds per-model rules plus manufacturer-wide codes. The wide codes are used
 * when the model is absent or its rule yields nothing.
 */
public class ManufacturerRule {

    public HashMap<String, ModelRule> models;
    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> codes;

    public ManufacturerRule() {
        models = new HashMap<>();
        codes = new HashMap<>();
    }

    /**
     * Find the Call Status according to error code or the firmware version
     */
    public EQVoiceErrorCodeStatus lookup(String code, String model, String release, String firmware) {
        EQVoiceErrorCodeStatus result;
        if (models != null
                && models.get(model) != null) {
            result = models.get(model).lookup(code, model, release, firmware);
            if (result == null) {
                // Model rule gave no result, try simple code
                result = lookupByCode(code);
            }
            return result;
        } else {
            // Model Not Found, Try simple code
            return lookupByCode(code);
        }
    }

    public HashMap<String, ModelRule> getModels() {
        return models;
    }

    /**
     * Exact string match. HashMap order decides the result if a code appears under several
     * statuses.
     */
    private EQVoiceErrorCodeStatus lookupByCode(String code) {
        for (Map.Entry<EQVoiceErrorCodeStatus, ArrayList<String>> entry : codes.entrySet()) {
            if (entry.getValue().contains(code)) {
                EQLog.i("ACME-EQ-VOICE-SSM", "Found EQManufacturer Rule for Code : " + code);
                return entry.getKey();
            }
        }
        EQLog.i("ACME-EQ-VOICE-SSM", "EQManufacturer Rule for Code : " + code + "Not Found");
        return null;
    }

    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> getCodes() {
        return codes;
    }
}
