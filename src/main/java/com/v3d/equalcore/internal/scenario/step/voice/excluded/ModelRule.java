package com.v3d.equalcore.internal.scenario.step.voice.excluded;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Second rule level. It holds rules keyed by OS release plus model-wide codes.
 */
public class ModelRule {

    public HashMap<String, OsVersionRule> osVersions;
    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> codes;

    public ModelRule() {
        osVersions = new HashMap<>();
        codes = new HashMap<>();
    }

    /**
     * The model parameter is unused, because matching happened one level up. Release keys must
     * equal Build.VERSION.RELEASE exactly. A null result here lets ManufacturerRule try its own
     * codes.
     */
    public EQVoiceErrorCodeStatus lookup(String code, String model, String release, String firmware) {
        EQVoiceErrorCodeStatus result;
        if (osVersions != null
                && osVersions.get(release) != null) {
            result = osVersions.get(release).lookup(code, release, firmware);
            if (result == null) {
                // OsVersion rule gave no result, try simple code
                result = lookupByCode(code);
            }
            return result;
        } else {
            // OsVersion Not Found, Try simple code
            return lookupByCode(code);
        }
    }

    private EQVoiceErrorCodeStatus lookupByCode(String code) {
        for (Map.Entry<EQVoiceErrorCodeStatus, ArrayList<String>> entry : codes.entrySet()) {
            if (entry.getValue().contains(code)) {
                EQLog.i("ACME-EQ-VOICE-SSM", "Found Model Rule for Code : " + code);
                return entry.getKey();
            }
        }
        EQLog.i("ACME-EQ-VOICE-SSM", "Model Rule for Code : " + code + "Not Found");
        return null;
    }

    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> getCodes() {
        return codes;
    }
}
