package com.v3d.equalcore.internal.provider.impl.sim;

import android.content.SharedPreferences;

import com.v3d.equalcore.internal.api.cache.PreferenceStore;

/**
 * Stores the subscriber information of one SIM, keyed by its subscription id.
 */
public class SimPreferenceStore {

    public final SimIdentifier simIdentifier;
    public final PreferenceStore preferences;

    /**
     * Records are keyed by subscription id, so a SIM moved to another slot keeps its stored data.
     */
    public SimPreferenceStore(SimIdentifier simIdentifier, PreferenceStore preferences) {

        this.simIdentifier = simIdentifier;
        this.preferences = preferences;
    }

    /**
     * Permet d'enregistrer les informations sur la Sim.
     *
     * @param simSubscriberInfo - Sim information.
     */
    public void saveSimInfo(SimSubscriberInfo simSubscriberInfo) {

        SharedPreferences.Editor preferencesEditor = preferences.edit();
        // When no editor is available, nothing is saved and no error is reported.
        if (preferencesEditor != null) {

            // apply writes asynchronously, so a load that runs right after may still see the old
            // values. Null values are written as given.
            preferencesEditor.putString(prefixedKey("MCC"), simSubscriberInfo.getMcc())
                    .putString(prefixedKey("MNC"), simSubscriberInfo.getMnc())
                    .putString(prefixedKey("IMSI"), simSubscriberInfo.getImsi())
                    .putString(prefixedKey("MSISDN"), simSubscriberInfo.getMsisdn())
                    .apply();
        }
    }

    /**
     * The purpose of this method is to read back the SimSubscriberInfo stored in the preferences
     *
     * @return the SimSubscriberInfo read from the preferences; values that were not found are null
     */
    public SimSubscriberInfo loadSimInfo() {

        // Missing keys come back as null, so a SIM never saved yields an instance with all four
        // fields null.
        String mcc = preferences.getString(prefixedKey("MCC"), null);
        String mnc = preferences.getString(prefixedKey("MNC"), null);
        String imsi = preferences.getString(prefixedKey("IMSI"), null);
        String msisdn = preferences.getString(prefixedKey("MSISDN"), null);

        return new SimSubscriberInfo(mcc, mnc, imsi, msisdn);
    }

    /**
     * For example, "MCC" with subscription 3 becomes "MCC-3". Save and load must build keys the
     * same way.
     */
    private String prefixedKey(String key) {
        return key + "-" + simIdentifier.getSubscriptionId();
    }
}
