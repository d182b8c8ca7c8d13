/*
 * Writes license values into the preferences inherited from LicenseStorage, either as a whole
 * License or one field at a time. Each write opens its own editor and ends with apply(), which
 * updates the in-memory preferences at once and persists to disk in the background. The optional
 * LicenseProvider reference decides only whether saveClusterId writes.
 */
package com.v3d.equalcore.internal.license2;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.android.library.logger.EQLog;

import java.net.URL;

public class LicenseEditor extends LicenseStorage {

    public final LicenseProvider provider;

    public LicenseEditor(final Context context) {
        // Delegates with a null provider, so for editors built this way saveClusterId returns
        // false and stores nothing.
        this(context, (LicenseProvider) null);
    }

    public void saveLicense2(final License license) {
        EQLog.v("V3D-EQ-AGREEMENT", "saveLicense(" + license + ")");

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("v3d_id", license.getDqaId());
        editor.putString("cluster_id", license.getClusterId());
        // String.valueOf turns a null URL into the text "null"; the same text is also stored under
        // base_url below.
        editor.putString("server", String.valueOf(license.getServerUrl()));
        editor.putInt("eula_version", license.getEulaVersion());
        editor.putBoolean("isAnonymous", license.isAnonymous());
        editor.putString("folder", license.getFolder());
        editor.putString("base_url", String.valueOf(license.getServerUrl()));
        editor.putString("dqa_version", license.getDqaVersion());
        editor.apply();
    }

    public void saveDqaVersion(String dqaVersion){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("dqa_version", dqaVersion);
        editor.apply();
    }

    public LicenseEditor(Context context, LicenseProvider provider) {
        super(context);
        this.provider = provider;
    }

    public boolean saveClusterId(String clusterId) {
        if (this.provider != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("cluster_id", clusterId);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }

    public void saveServerUrl(URL serverUrl) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("server", serverUrl.toString());
        editor.apply();
    }
}
