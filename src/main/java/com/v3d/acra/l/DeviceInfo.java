package com.v3d.acra.l;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Identity of this installation, kept across reports. */
public final class DeviceInfo {
    private final String installationId;

    public DeviceInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.v3d.acra", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        installationId = id;
    }

    public String getInstallationId() {
        return installationId;
    }
}
