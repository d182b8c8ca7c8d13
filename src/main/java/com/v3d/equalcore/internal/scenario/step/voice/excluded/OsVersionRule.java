package com.v3d.equalcore.internal.scenario.step.voice.excluded;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Third rule level. It holds rules keyed by the full build fingerprint plus release-wide codes.
 */
public class OsVersionRule {

    public HashMap<String, FirmwareRule> firmwares;
    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> codes;

    public OsVersionRule() {
        firmwares = new HashMap<>();
        codes = new HashMap<>();
    }

    /**
     * The release parameter is unused here. The firmware key must equal the whole fingerprint
     * string. A null result falls back to the model codes, then to the manufacturer codes.
     */
    public EQVoiceErrorCodeStatus lookup(String code, String release, String firmware) {
        EQVoiceErrorCodeStatus result;
        if (firmwares != null
                && firmwares.get(firmware) != null) {
            result = firmwares.get(firmware).findCode(code);
            if (result == null) {
                // Firmware rule gave no result, try simple code
                result = lookupByCode(code);
            }
            return result;
        } else {
            // Firmware Not Found, Try simple code
            return lookupByCode(code);
        }
    }

    private EQVoiceErrorCodeStatus lookupByCode(String code) {
        for (Map.Entry<EQVoiceErrorCodeStatus, ArrayList<String>> entry : codes.entrySet()) {
            if (entry.getValue().contains(code)) {
                EQLog.i("ACME-EQ-VOICE-SSM", "Found OsVersion Rule for Code : " + code);
                return entry.getKey();
            }
        }
        EQLog.i("ACME-EQ-VOICE-SSM", "OsVersion Rule for Code : " + code + "Not Found");
        return null;
    }
}
