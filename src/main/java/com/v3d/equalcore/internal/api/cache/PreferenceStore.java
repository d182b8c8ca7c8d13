/*
 * Wraps a SharedPreferences that may be null: every read then returns the caller's default, clear
 * does nothing and edit returns null.
 */
package com.v3d.equalcore.internal.api.cache;

import android.content.SharedPreferences;

public class PreferenceStore {

    /**
     * Contained preferences
     */
    public final SharedPreferences preferences;

    /**
     * Constructor
     */
    public PreferenceStore(SharedPreferences prefs) {
        this.preferences = prefs;
    }

    /**
     * apply writes asynchronously, so the clear is visible in memory at once but reaches disk
     * later.
     */
    public void clear() {
        if(preferences != null)
            preferences.edit().clear().apply();
    }

    public boolean contains(String key) {
        return preferences != null && preferences.contains(key);
    }

    public long getLong(String key, long defValue) {
        if(preferences != null)
            return preferences.getLong(key, defValue);

        return defValue;
    }

    public int getInt(String key, int defValue) {
        if(preferences != null)
            return preferences.getInt(key, defValue);

        return defValue;
    }

    public String getString(String key, String defaultValue) {
        if(preferences != null)
            return preferences.getString(key, defaultValue);

        return defaultValue;
    }

    /**
     * Callers must check for null before chaining editor calls.
     */
    public SharedPreferences.Editor edit() {
        if(preferences != null)
            return preferences.edit();
        return null;
    }


}
