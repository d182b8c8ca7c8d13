package com.v3d.equalcore.internal.scenario.step.voice.excluded;

import android.os.Build;

import com.v3d.android.library.logger.EQLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Gather all rules for manufacturer and obtain conclusion of Call Status
 * depending on Manufacturer, Model, OsVersion and Firmware
 */
public class ManufacturerRules {

    private static final String LOG_TAG = "ACME-EQ-VOICE-SLM";

    public static HashMap<String, ManufacturerRule> rulesByManufacturer = new HashMap<>();

    /**
     * Resolves a call error code for the running device. The manufacturer key is tried first, then
     * Build.MODEL, the OS release and the build fingerprint. Each level falls back to its own code
     * list. Returns null when no manufacturer key matches or no level lists the code.
     */
    public static EQVoiceErrorCodeStatus findErrorCode(String code) {

        // Get Manufacturer
        String manufacturer = findManufacturer(Build.MANUFACTURER);
        String model = Build.MODEL;

        EQLog.i(LOG_TAG, "Get Error Code Rule for Manufacturer : " + manufacturer + " ; and Model : " + model);
        // Check if exist manufacturer
        if (manufacturer == null || rulesByManufacturer == null || rulesByManufacturer.get(manufacturer) == null) {
            return null;
        }
        String release = Build.VERSION.RELEASE;
        String firmware = Build.FINGERPRINT;
        return rulesByManufacturer.get(manufacturer).lookup(code, model, release, firmware);
    }

    /**
     * A key matches when it contains the given name, after whitespace is removed from both and
     * both are lowercased. Example: key "Sony Ericsson" becomes "sonyericsson", which contains
     * "sony". HashMap order decides which key wins when several contain the name. A null argument
     * throws at replaceAll.
     */
    public static String findManufacturer(String manufacturer) {
        String corresponding = null;
        if (rulesByManufacturer != null) {
            // Remove Spaces
            String manufacturerMutated = manufacturer.replaceAll("\\s", "");
            for (String key : rulesByManufacturer.keySet()) {
                String keyMutated = key.replaceAll("\\s", "");
                if (keyMutated.toLowerCase(Locale.getDefault()).contains(manufacturerMutated.toLowerCase(Locale.getDefault()))) {
                    corresponding = key;
                    EQLog.w(LOG_TAG, "Pattern matched, found corresponding key : " + key);
                    break;
                } else {
                    // Logged once for each key checked before a match is found.
                    EQLog.w(LOG_TAG, "No Pattern matched");
                }
            }
        }
        return corresponding;
    }

    static {
        /* SONY ERICSSON No Calls code */
        ArrayList<String> sonyEricssonCodes = new ArrayList<>();
        // The rule table is built once, at class load. rulesByManufacturer is public and mutable,
        // so entries can be replaced at runtime.
        sonyEricssonCodes.add("0");

        // Same Code for these Sony Ericsson models
        ModelRule sonyEriccsonRule = new ModelRule();
        // This one ModelRule instance is shared by the three models below, so editing it changes
        // all three.
        sonyEriccsonRule.getCodes().put(EQVoiceErrorCodeStatus.CODE_UNKNOWN, sonyEricssonCodes);
        ManufacturerRule sonyEriccsonManufacturerRule = new ManufacturerRule();
        sonyEriccsonManufacturerRule.getModels().put("ST25i", sonyEriccsonRule);
        sonyEriccsonManufacturerRule.getModels().put("LT22i", sonyEriccsonRule);
        sonyEriccsonManufacturerRule.getModels().put("ST22i", sonyEriccsonRule);
        rulesByManufacturer.put("Sony Ericsson", sonyEriccsonManufacturerRule);

        /* HTC */
        ArrayList<String> htcCodes_NoCalls = new ArrayList<>();
        htcCodes_NoCalls.add("0");
        ArrayList<String> htcCodes_Issue = new ArrayList<>();
        htcCodes_Issue.add("31");

        ModelRule htcRule = new ModelRule();
        htcRule.getCodes().put(EQVoiceErrorCodeStatus.CODE_UNKNOWN, htcCodes_NoCalls);
        htcRule.getCodes().put(EQVoiceErrorCodeStatus.CODE_ERROR, htcCodes_Issue);
        ManufacturerRule htcManufaturerRule = new ManufacturerRule();
        htcManufaturerRule.getModels().put("HTC Wildfire S A510e", htcRule);
        rulesByManufacturer.put("HTC", htcManufaturerRule);

        /* Samsung */
        ArrayList<String> samsung = new ArrayList<>();
        // Stored as a single string, and lookups use exact list membership. Only the code
        // "65535,31" matches, not "65535" or "31" on their own.
        samsung.add("65535,31");
        ManufacturerRule samsungManufacturerRule = new ManufacturerRule();
        samsungManufacturerRule.getCodes().put(EQVoiceErrorCodeStatus.CODE_NORMAL, samsung);
        // No model rules here, so these codes apply to every model matched to this key.
        rulesByManufacturer.put("samsung", samsungManufacturerRule);

        /* HUAWEI */
        ArrayList<String> huaweiCodes_Normal = new ArrayList<>();
        huaweiCodes_Normal.add("65535");
        ModelRule huaweiU9202Rule = new ModelRule();
        huaweiU9202Rule.getCodes().put(EQVoiceErrorCodeStatus.CODE_NORMAL, huaweiCodes_Normal);
        ManufacturerRule huaweiManufacturerRule = new ManufacturerRule();
        // Only this model has codes. Other models matched to this key have an empty manufacturer
        // list and get null.
        huaweiManufacturerRule.getModels().put("U9202L-1", huaweiU9202Rule);
        rulesByManufacturer.put("HUAWEI", huaweiManufacturerRule);
    }
}
