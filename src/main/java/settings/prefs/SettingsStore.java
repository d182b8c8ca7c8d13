/*
 * Writes values into the private "GlobalSettings" shared preferences through a lazily created
 * shared instance; strings are stored as given and other objects as Gson JSON.
 */
package settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SettingsStore {

    public static SettingsStore instance = null;
    public Context context = null;
    public SharedPreferences preferences = null;

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized SettingsStore getInstance(Context context) {

        if (instance == null) {
            instance = new SettingsStore(context);
        }

        return instance;
    }

    public SettingsStore(Context context) {
        this.context = context;

        preferences = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
    }

    public void save(String key, Object value) {

        // A String is stored verbatim, not JSON-quoted, so "a" is saved as a rather than "a".
        if (value instanceof String) {
            String json = (String) value;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, json);
            editor.apply();
        } else {
            String json = new Gson().toJson(value);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, json);
            editor.apply();
        }

    }

}
