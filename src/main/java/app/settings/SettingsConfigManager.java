/*
 * Reads and writes app settings held in the shared SettingsStore preferences, each under a fixed
 * string key. Config and versioning are read back as JSON with Gson, while flags, counters and
 * version data use the plain SharedPreferences getters and an editor with apply. The constructor
 * seeds config and versioning from the raw init_default resource when no "config" key exists, then
 * registers on MainThreadBus so onAnalyticsEnabled receives AnalyticsStartEvent. The version name
 * and codes are cached in fields after the first useful read, so later preference changes made
 * elsewhere are not seen by that instance.
 */
package app.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.config.Config;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.evdalor.common.model.init.Init;
import com.orange.evdalor.common.model.version.VersionType;
import com.orange.evdalor.common.model.version.Versioning;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import settings.prefs.SettingsStore;
import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AnalyticsStartEvent;
import app.analytics.firebase.AnalyticsManager;

import java.util.Calendar;
import java.util.Scanner;

public class SettingsConfigManager extends AbstractAnalytics {
    /**
     * Singleton slot filled by getInstance; the constructor does not set it, so a direct new
     * creates a separate object that also registers on the bus.
     */
    public static SettingsConfigManager instance;

    public String versionName = null;
    /**
     * Cache for getVersionCode where 0 means not loaded, so a stored code of 0 is reread from
     * preferences on every call.
     */
    public int versionCode = 0;
    /**
     * Same 0-means-unloaded cache for getPreviousVersionCode, also refreshed by
     * setPreviousVersionCode.
     */
    public int previousVersionCode = 0;

    public SettingsConfigManager() {
        // If no config stored, try to get it from init_default
        initDefaultConfig(false);

        // Registration is what lets the @Subscribe method below run; every constructed instance
        // registers itself.
        MainThreadBus.getInstance().register(this);
    }

    /**
     * The lock stops two threads from both seeing null and each constructing, which would seed
     * defaults and register twice.
     */
    public synchronized static SettingsConfigManager getInstance() {
        if (instance == null) {
            instance = new SettingsConfigManager();
        }
        return instance;
    }

    public StatusEQ1Pref getDataCollectStatus() {
        String dataStr = SettingsStore.getInstance(EvdaLorApp.appContext).preferences
                .getString("allow_data_collectEQ1", null);

        // if no previous equalOne preference
        if (TextUtils.isEmpty(dataStr)) {
            return StatusEQ1Pref.NA;
        } else {
            // The stored text must be the exact name of a StatusEQ1Pref constant or valueOf throws
            // IllegalArgumentException; setDataCollectStatus writes status.toString(), so the
            // round trip relies on that matching the name.
            return StatusEQ1Pref.valueOf(dataStr);
        }
    }

    public void setDataCollectStatus(StatusEQ1Pref status) {
        // A null status throws NullPointerException at toString before anything is saved.
        SettingsStore.getInstance(EvdaLorApp.appContext).save("allow_data_collectEQ1", status.toString());
    }

    public Config getConfig() {
        SettingsStore store = SettingsStore.getInstance(EvdaLorApp.appContext);
        // The constructor's initDefaultConfig normally ensures the "config" key exists before this
        // is read.
        return new Gson().fromJson(store.preferences.getString("config", null), Config.class);
    }

    public void setAlarmStatDate(Calendar c) {
        SettingsStore store = SettingsStore.getInstance(EvdaLorApp.appContext);
        // Stored as epoch milliseconds under "alarm_stat_date"; apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        long timeInMillis = c.getTimeInMillis();
        SharedPreferences.Editor editor = store.preferences.edit();
        editor.putLong("alarm_stat_date", timeInMillis);
        editor.apply();
    }

    /**
     * Null while "versioning" is absent, as with getConfig.
     */
    public Versioning getVersioning() {
        SettingsStore store = SettingsStore.getInstance(EvdaLorApp.appContext);
        return new Gson().fromJson(store.preferences.getString("versioning", null), Versioning.class);
    }

    public boolean isNotFirstQrcode() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("not_first_qrcode_key", false);
    }

    public void setNotFirstQrcode(boolean isNotFirstQrcode) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putBoolean("not_first_qrcode_key", isNotFirstQrcode);
        editor.apply();
    }

    /**
     * Seeds only when "config" is absent, unless force is true, in which case any existing config
     * and versioning are overwritten.
     */
    public final void initDefaultConfig(boolean force) {
        if (!SettingsStore.getInstance(EvdaLorApp.appContext).preferences.contains("config") || force) {
            // Get init from file resource
            Resources resources = EvdaLorApp.appContext.getResources();
            StringBuilder fileContents = new StringBuilder();
            // Left null until openRawResource succeeds, so the finally block closes only a scanner
            // that was opened.
            Scanner scanner = null;
            try {
                scanner = new Scanner(resources.openRawResource(R.raw.init_default));
                while (scanner.hasNextLine()) {
                    // nextLine strips line breaks, so one is re-added to keep the JSON text's line
                    // structure.
                    fileContents.append(scanner.nextLine()).append("\n");
                }
            } catch (Exception e) {
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }

            Gson gson = new Gson();
            Init defaultInit = gson.fromJson(fileContents.toString(), Init.class);

            SettingsStore.getInstance(EvdaLorApp.appContext).save("config", defaultInit.getConfig());

            // Init versioning to NONE
            Versioning versioning = new Versioning(VersionType.NONE);
            // Versioning is reset to NONE every time the config is seeded, so a forced reseed also
            // discards the stored versioning.
            SettingsStore.getInstance(EvdaLorApp.appContext).save("versioning", versioning);
        }
    }

    public float getCustomerAddressX() {
        // Keys keep the spelling "customer_adress_x" and "customer_adress_y"; readers get 0.0
        // until a value is stored under exactly those names.
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getFloat("customer_adress_x", 0.0F);
    }

    public float getCustomerAddressY() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getFloat("customer_adress_y", 0.0F);
    }

    public boolean isTutoPlayed() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("tuto_played", false);
    }

    public void setLastImsi(String imsi) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putString("last_imsi", imsi);
        editor.apply();
    }

    public void setPasswifiUsername(String username) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putString("passwifi_username", username);
        editor.apply();
    }

    public String getPasswifiUsername() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("passwifi_username", null);
    }

    public void setPasswifiPassword(String password) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putString("passwifi_password", password);
        editor.apply();
    }

    public String getPasswifiPassword() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("passwifi_password", null);
    }

    public void setDiagmobileAuthorized(boolean allow) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putBoolean("diagmobile_authorized", allow);
        editor.apply();
    }

    public boolean isDiagmobileAuthorized() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("diagmobile_authorized", false);
    }

    @Subscribe
    public void onAnalyticsEnabled(AnalyticsStartEvent event) {
        // Pushes the stored diagnostic-mobile choice, false if never set, to analytics each time
        // an AnalyticsStartEvent is posted.
        AnalyticsManager.getInstance().setDiagnosticMobile(isDiagmobileAuthorized());
    }

    public long getNbTotalTests5G() {
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getLong("nb_total_tests_5G", 0L);
    }

    public boolean isAllowProgramCollect() {
        // Unlike the other flags here, this one defaults to true when never stored.
        return SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("allow_program_collect", true);
    }

    public int getPreviousVersionCode() {
        // Example: with 42 stored, the first call reads and caches 42, and later calls return the
        // field without touching preferences.
        if (previousVersionCode == 0) {
            previousVersionCode = SettingsStore.getInstance(EvdaLorApp.appContext).preferences
                    .getInt("previous_version_code_for_tutorial", 0);
        }
        return previousVersionCode;
    }

    public void setPreviousVersionCode(int previousVersionCode) {
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putInt("previous_version_code_for_tutorial", previousVersionCode);
        editor.apply();
        // The cache is updated along with the preference so getPreviousVersionCode returns the new
        // value at once.
        this.previousVersionCode = previousVersionCode;
    }

    public int getVersionCode() {
        if (versionCode == 0) {
            versionCode = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getInt("version.code", 0);
        }
        return versionCode;
    }

    /**
     * The value the HTTP clients are built with (HttpClientFactory.createClientBuilder's appVersion).
     */
    public String getHttpClientOptions() {
        // Shares getVersionName's caching, so it returns null when "version.name" was never
        // stored.
        return getVersionName();
    }

    public String getVersionName() {
        // TextUtils.isEmpty covers both null and "", so an absent or empty name is looked up again
        // on each call.
        if (TextUtils.isEmpty(versionName)) {
            versionName = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("version.name", null);
        }
        return versionName;
    }
}
