package com.v3d.equalcore.internal.scenario.step.voice.excluded;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Deepest rule level, keyed by the full build fingerprint. findCode returns the first status whose
 * list holds the exact code, or null. HashMap order decides the result if a code is listed under
 * two statuses.
 */
public class FirmwareRule {

    public HashMap<EQVoiceErrorCodeStatus, ArrayList<String>> codes = new HashMap<>();

    public EQVoiceErrorCodeStatus findCode(String code) {
        for (Map.Entry<EQVoiceErrorCodeStatus, ArrayList<String>> entry : codes.entrySet()) {
            if (entry.getValue().contains(code)) {
                EQLog.i("ACME-EQ-VOICE-SSM", "Found EQFirmware Rule for Code : " + code);
                return entry.getKey();
            }
        }
        EQLog.i("ACME-EQ-VOICE-SSM", "EQFirmware Rule for Code : " + code + "Not Found");
        return null;
    }
}
