/*
 * Opens the private SharedPreferences file named by the UTF-8 decoding of one fixed byte table. It
 * also exposes a second byte table, which callers decode into the preference key they read and
 * write.
 */
package com.v3d.library.extensions.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;

/**
 * Accès aux préférences partagées dans lesquelles le flag anonyme est écrit
 */
public final class SettingsStore {

    public static final byte[] prefsNameBytes = {99, 111, 109, 46, 118, 51, 100, 46, 101, 113, 99, 111, 114, 101, 46, 76, 73, 67, 69, 78, 83, 69};

    public static final byte[] anonymousKeyBytes = {105, 115, 65, 110, 111, 110, 121, 109, 111, 117, 115};

    public final SharedPreferences preferences;

    public SettingsStore(final Context context) {
        preferences = context.getSharedPreferences(new String(prefsNameBytes, Charset.forName("UTF-8")), Context.MODE_PRIVATE);
    }

}
