package com.v3d.equalcore.internal.services.application.statistics.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the end of the last consolidated application statistics window (-1 when none).
 */
public class ConsolidationPreferences {

    private static final String KEY = "last_consolidation_time";

    private final SharedPreferences preferences;

    public ConsolidationPreferences(Context context) {
        preferences = context.getSharedPreferences("com.v3d.eqcore.application_statistics", Context.MODE_PRIVATE);
    }

    public long getLastConsolidationTime() {
        return preferences.getLong(KEY, -1L);
    }

    public void setLastConsolidationTime(long time) {
        preferences.edit().putLong(KEY, time).apply();
    }
}
