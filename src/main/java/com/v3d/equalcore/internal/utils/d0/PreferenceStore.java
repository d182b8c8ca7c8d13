package com.v3d.equalcore.internal.utils.d0;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Used to store data into Android shared preferences.
 *
 */
public class PreferenceStore {
    /**
     * The preferences (internal cache)
     */
    public final SharedPreferences prefs;

    /**
     * Create a new store, to easily save data in private preferences.
     */
    public PreferenceStore(Context context) {
        // Every instance opens this same private file, so keys written through one store are
        // visible through any other.
        this.prefs = context.getSharedPreferences("com.v3d.eqcore.PREF_SETTINGS_SERVICE",
                Context.MODE_PRIVATE);
    }

    /**
     * Erase the specified key from preferences.
     */
    public void removeKey(String key) {
        if (key != null) {
            // apply() writes asynchronously and reports no result, unlike commit() in the custom
            // methods.
            prefs.edit().remove(key).apply();
        }
    }

    public void putString(String key, String value) {
        // Set the string
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // Get the string value
        return prefs.getString(key, null);
    }

    public boolean hasCustomValue(String type, int customId) {
        // Redirected key
        String prefKey = buildKey(type, customId);
        // Check pref value
        return prefs.contains(prefKey);
    }

    public boolean removeCustom(String type, int customId) {
        // Redirected key
        String prefKey = buildKey(type, customId);
        // Remove it
        return prefs.edit().remove(prefKey).commit();
    }

    public boolean putCustom(String type, int customId, String value) {
        // Redirected key
        String prefKey = buildKey(type, customId);
        // Is it available
        if (prefKey != null) {
            // Set the custom value
            return prefs.edit().putString(prefKey, value).commit();
        }
        return false;
    }

    public String getCustomString(String type, int customId) {
        // Redirected key
        String prefKey = buildKey(type, customId);
        // Return the custom value
        return prefs.getString(prefKey, null);
    }

    /**
     * Build a custom preference key for the given id and type.
     *
     * @param type     The type requested: "STRING", "INTEGER" or "DOUBLE".
     * @param customId The internal id, from 0 to 2.
     * @return The custom preference key, or null if unknown.
     */
    public String buildKey(String type, int customId) {
        // A null type throws NullPointerException, and matching is case-sensitive. putCustom
        // stores all three kinds as strings.
        switch (type) {
            case "STRING":
                return customStringKey(customId);
            case "INTEGER":
                return customIntKey(customId);
            case "DOUBLE":
                return customDoubleKey(customId);
            default:
                return null;
        }
    }

    /**
     * Build the custom key according to the specified data type.
     *
     * @param id The element kind.
     * @return the key as a string.
     */
    private String customStringKey(int id) {
        // Ids are 0-based but key names are 1-based: id 0 maps to the _1 key.
        switch (id) {
            case 0:
                return "PREF_SETTINGS_CUSTOM_STRING_1";
            case 1:
                return "PREF_SETTINGS_CUSTOM_STRING_2";
            case 2:
                return "PREF_SETTINGS_CUSTOM_STRING_3";
            default:
                return null;
        }
    }

    /**
     * Build the custom key according to the specified data type.
     *
     * @param id The element kind.
     * @return the key as a string.
     */
    private String customIntKey(int id) {
        switch (id) {
            case 0:
                return "PREF_SETTINGS_CUSTOM_INT_1";
            case 1:
                return "PREF_SETTINGS_CUSTOM_INT_2";
            case 2:
                return "PREF_SETTINGS_CUSTOM_INT_3";
            default:
                return null;
        }
    }

    /**
     * Build the custom key according to the specified data type.
     *
     * @param id The element kind.
     * @return the key as a string.
     */
    private String customDoubleKey(int id) {
        switch (id) {
            case 0:
                return "PREF_SETTINGS_CUSTOM_DOUBLE_1";
            case 1:
                return "PREF_SETTINGS_CUSTOM_DOUBLE_2";
            case 2:
                return "PREF_SETTINGS_CUSTOM_DOUBLE_3";
            default:
                return null;
        }
    }
}
