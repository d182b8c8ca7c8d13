/*
 * Builds the stored license from the license preferences, filling absent entries with defaults
 * from EqualoneConfig. On construction it also migrates a license from an older XML preferences
 * file. loadLicense rebuilds a License from the private getters on each call, so it reflects the
 * latest writes. The embedded LicenseEditor writes to the same preferences file, which is how
 * migrated values and a replaced server URL become visible to later loads.
 */
package com.v3d.equalcore.internal.license2;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.utils.preferences.XmlSharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class LicenseProvider extends LicenseStorage{

    public final EqualoneConfig configuration;
    public final LicenseEditor editor;

    public LicenseProvider(final Context context, final EqualoneConfig configuration) {
        super(context);
        this.configuration = configuration;
        // Assigned before loadLicense runs below because getServerUrl may write through the
        // editor; configuration is set first because getFolder and getServerUrl read it.
        editor = new LicenseEditor(context);

        //Migration des anciennes préférences
        License oldLicense = loadStoredLicense(context);
        License ocLicense = loadLicense();
        // Migrates only when the old file holds an id and the current store has none, so this step
        // does not overwrite an existing license; the migrated cluster id is null.
        if (oldLicense != null && oldLicense.getDqaId() != null && ocLicense.getDqaId() == null) {
            editor.saveLicense2(oldLicense);
        }
    }

    private String getV3dId() {
        return preferences.getString("v3d_id", null);
    }

    private String getDqaVersion() {
        return preferences.getString("dqa_version", null);
    }

    private int getEulaVersion() {
        // Returns -1 when no EULA version has been stored.
        return preferences.getInt("eula_version", -1);
    }

    private String getFolder() {
        return preferences.getString("folder", configuration.getFolder());
    }

    private URL getServerUrl() {
        URL defaultUrl = configuration.getBaseUrl();
        // A stored value takes precedence, and the configured base URL's text is the default. For
        // example, a stored "null" has no protocol and fails to parse, so the base URL is returned
        // and written back under server.
        final String server = preferences.getString("server", defaultUrl.toString());
        URL url = server == null ? null : null;
        if (server != null) {
            try {
                url = new URL(server);
            } catch (MalformedURLException e) {
                url = defaultUrl;
                editor.saveServerUrl(defaultUrl);
                EQLog.w("V3D-AGENT-INFO", server + " is not a valid URL. Replacing with " + url + "(" + e + ")");
            }
        }
        return url;
    }

    private boolean isAnonymous() {
        return preferences.getBoolean("isAnonymous", true);
    }

    public License loadLicense() {
        return new License(getV3dId(), getClusterId(), getServerUrl(), getFolder(), getEulaVersion(), isAnonymous(), getDqaVersion());
    }

    public String getClusterId() {
        return preferences.getString("cluster_id", null);
    }

    private License loadStoredLicense(Context context) {
        final XmlSharedPreferences prefs = new XmlSharedPreferences(context, "licence", "lic");
        // Returns null when the old file is absent. Unlike getServerUrl, a missing or malformed
        // server here falls back to the base URL without rewriting anything.
        if (!prefs.fileExists()) {
            return null;
        } else {
            final License result;
            String dqaId = prefs.getString("v3d_id", null);

            URL defaultUrl = configuration.getBaseUrl();
            final String server = prefs.getString("server", null);
            URL url = defaultUrl;
            if (server != null) {
                try {
                    url = new URL(server);
                } catch (MalformedURLException e) {
                    url = defaultUrl;
                }
            }

            int eulaVersion = prefs.getInt("eula_version", -1);
            boolean isAnonymous = prefs.getBoolean("isAnonymous", true);
            String dqaVersion = prefs.getString("dqa_version", null);
            final String folder = prefs.getString("folder", configuration.getFolder());

            result = new License(dqaId, null, url, folder, eulaVersion, isAnonymous, dqaVersion);
            return result;
        }
    }


}
