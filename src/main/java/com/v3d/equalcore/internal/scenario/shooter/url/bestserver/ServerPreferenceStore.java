package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.android.library.logger.EQLog;

/**
 * Entries are keyed by the index as a string, e.g. index 2 uses key "2", so stores sharing one
 * file with different indices keep separate values.
 */
public class ServerPreferenceStore {

    public final int index;
    public SharedPreferences preferences;

    public ServerPreferenceStore(Context context, String preferenceName, int index) {
        this.index = index;

        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the last used server for the current index.
     */
    public void saveLastUsedServer(String url) {
        EQLog.v("V3D-BEST-SERVER", "saveBestServerUsed()");
        // apply() writes to disk asynchronously, but the new value is readable at once.
        preferences.edit().putString(String.valueOf(index), url).apply();
    }

    /**
     * Returns the last used server for the current index, or null if none was stored.
     */
    public String getLastUsedServer() {
        return preferences.getString(String.valueOf(index), null);
    }
}
