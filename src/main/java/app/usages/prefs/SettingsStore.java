/*
 * Process-wide holder of the private GlobalSettings SharedPreferences. The first context passed to
 * getInstance opens the file, and later contexts are ignored. UsageRepository reads saved usage
 * JSON from it.
 */
package app.usages.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    public static SettingsStore instance;
    public Context context;
    public SharedPreferences preferences;


    public SettingsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }


}
