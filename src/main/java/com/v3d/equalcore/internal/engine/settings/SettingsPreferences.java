package com.v3d.equalcore.internal.engine.settings;

import android.content.Context;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.enums.EQServiceFactory;
import com.v3d.equalcore.internal.utils.SharedPreferencesWrapper;

/**
 * Manages shared preferences for SDK settings.
 */
public class SettingsPreferences extends SharedPreferencesWrapper {

	/**
	 * Stored preference names. Renaming one makes existing values read back as their defaults.
	 */
	private static final String COMLINK_ENABLED = "comlink_enabled";
	private static final String DATA_COLLECT_ENABLED = "data_collect_enabled";
	private static final String DATA_COLLECT_IN_ROAMING_ENABLED = "data_collect_in_roaming_enabled";
	private static final String LOCATION_ENABLED = "location_enabled";
	private static final String QUESTIONNAIRE_ENABLED = "questionnaire_enabled";
	private static final String WIFI_MODE_ENABLED = "wifi_mode_enabled";
	private static final String LOCATION_FOR_MODE_ENABLED = "location_for_mode_enabled";
	private static final String OCM_SYNC_ENABLED = "ocm_sync_enabled";

	private static final boolean DEFAULT_COMLINK_ENABLED = true;
	/**
	 * Data collection stays off until a value is stored; hasDataCollectSetting tells the two cases
	 * apart.
	 */
	private static final boolean DEFAULT_DATA_COLLECT_ENABLED = false;
	private static final boolean DEFAULT_DATA_COLLECT_IN_ROAMING_ENABLED = true;
	private static final boolean DEFAULT_LOCATION_ENABLED = true;
	private static final boolean DEFAULT_QUESTIONNAIRE_ENABLED = true;
	private static final boolean DEFAULT_WIFI_MODE_ENABLED = false;
	private static final boolean DEFAULT_OCM_SYNC_ENABLED = false;
	

	/**
	 * Constructor.
	 * 
	 * @param context Context used to open the preferences.
	 */
	public SettingsPreferences(Context context) {
		// All settings share this one private preferences file.
		super(context, "com.v3d.eqcore.user_prefs", Context.MODE_PRIVATE);
	}
	
	
    /**
     * Sets location enable.
     * 
     * @param enabled True for enable.
     */
    public void setLocationEnabled(boolean enabled) {
        // apply() updates memory at once and writes to disk asynchronously, so a read right after
        // sees the new value.
        edit().putBoolean(LOCATION_ENABLED, enabled).apply();
    }

    /**
     * @return True if messages (comlink) are enabled.
     */
    public boolean isComlinkEnabled() {
        return getBoolean(COMLINK_ENABLED, DEFAULT_COMLINK_ENABLED);
    }

    /**
     * Returns whether data collection is enabled.
     * 
     * @return True if data collection is enabled.
     * 
     */
    public boolean isDataCollectEnabled() {
        return getBoolean(DATA_COLLECT_ENABLED, DEFAULT_DATA_COLLECT_ENABLED);
    }
	
	/**
	 * Sets whether data may be collected while the device is roaming.
	 * 
	 * @param enabled True to allow data collection while roaming.
	 * 
	 */
	public void setDataCollectInRoamingEnabled(boolean enabled) {
		edit().putBoolean(DATA_COLLECT_IN_ROAMING_ENABLED, enabled).apply();
	}
	
    /**
     * Returns whether the data collection setting has been stored.
     * 
     * @return True if the setting exists.
     * 
     */
    public boolean hasDataCollectSetting() {
        return contains(DATA_COLLECT_ENABLED);
    }

    /**
     * Returns whether questionnaires are enabled.
     * 
     * @return True if questionnaires are enabled.
     * 
     */
    public boolean isQuestionnaireEnabled() {
        return getBoolean(QUESTIONNAIRE_ENABLED, DEFAULT_QUESTIONNAIRE_ENABLED);
    }

    /**
     * Sets Wi-Fi mode enable.
     * 
     * @param enabled True for enable.
     */
    public void setWifiModeEnabled(boolean enabled) {
        edit().putBoolean(WIFI_MODE_ENABLED, enabled).apply();
    }

    /**
     * @return True if Wi-Fi mode is enabled.
     */
    public boolean isWifiModeEnabled() {
        return getBoolean(WIFI_MODE_ENABLED, DEFAULT_WIFI_MODE_ENABLED);
    }

    /**
     * @return True if location allowed, False else.
     */
    public boolean isLocationEnabled() {
        return getBoolean(LOCATION_ENABLED, DEFAULT_LOCATION_ENABLED);
    }

    /**
     * Enables or disables messages (comlink).
     * 
     * @param enabled Communication status.
     * 
     */
    public void setComlinkEnabled(boolean enabled) {
        edit().putBoolean(COMLINK_ENABLED, enabled).apply();
    }

    /**
     * Enables or disables data collection.
     * 
     * @param enabled Mode status.
     * 
     */
    public void setDataCollectEnabled(boolean enabled) {
        edit().putBoolean(DATA_COLLECT_ENABLED, enabled).apply();
    }

    /**
     * Do we allow to collect data when the device is roaming.
     * 
     * @return True if data collection in roaming allowed.
     */
    public boolean isDataCollectInRoamingEnabled() {
        return getBoolean(DATA_COLLECT_IN_ROAMING_ENABLED, DEFAULT_DATA_COLLECT_IN_ROAMING_ENABLED);
    }

    /**
     * Enables or disables questionnaires.
     * 
     * @param enabled Display status.
     * 
     */

    public void setQuestionnaireEnabled(boolean enabled) {
        edit().putBoolean(QUESTIONNAIRE_ENABLED, enabled).apply();
    }
    
    /**
     * Enables or disables tests synchronization.
     * 
     */

	public void setOcmSyncEnabled(boolean enabled) {
	    
	    edit().putBoolean(OCM_SYNC_ENABLED, enabled).apply();
	}

	public boolean isOcmSyncEnabled() {
	    
	    return getBoolean(OCM_SYNC_ENABLED, DEFAULT_OCM_SYNC_ENABLED);
	}
	
    public void setLocationEnabledForMode(EQService service, EQServiceMode serviceMode, boolean enabled) {
        
        // The key is the prefix, then the internal service name, then the mode name, with no
        // separator. For example, service name S and mode M give location_for_mode_enabledSM. It
        // must match the key built in isLocationEnabledForMode.
        String key = new StringBuilder(LOCATION_FOR_MODE_ENABLED).append(EQServiceFactory.toInternalService(service).getServiceName()).append(serviceMode.name()).toString();
        edit().putBoolean(key, enabled).apply();
    }

    /**
     * Returns whether location is enabled for a service in a given mode.
     * 
     * @param serviceMode Mode of service.
     * @return True for location enabled/allowed.
     */
    public boolean isLocationEnabledForMode(EQService service, EQServiceMode serviceMode) {
        
        String key = new StringBuilder(LOCATION_FOR_MODE_ENABLED).append(EQServiceFactory.toInternalService(service).getServiceName()).append(serviceMode.name()).toString();
        // Unset pairs default to true, whatever the global location flag holds.
        return getBoolean(key, DEFAULT_LOCATION_ENABLED);
    }
}
