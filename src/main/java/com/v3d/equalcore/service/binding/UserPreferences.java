package com.v3d.equalcore.service.binding;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.enums.EQServiceFactory;

import shared.outline.builder.util.StringUtils;

/** 
 * Handle User preferences (opt-in, opt-out, opt-out roaming, etc)
 */
public class UserPreferences
{
	/**
	 * Shared preferences storage
	 */
	public SharedPreferences prefs;
	
	/**
	 * Constructor
	 * @param context The context used to open the preferences
	 */
	public UserPreferences(Context context) 
	{	
		// Every flag lives in this one private file. Renaming a key below loses the stored value,
		// and it reads back as false.
		prefs = context.getSharedPreferences("com.v3d.eqcore.user_prefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * Set Location permission for data collection
	 * @param enabled true to allow location
	 * @return true if applied/saved
	 */
	public boolean setLocationEnabled(boolean enabled)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("location_enabled", enabled);
		// commit writes synchronously and returns whether the write succeeded. This is the value
		// returned to the caller.
		return editor.commit();		
	}

    /**
     * Set COMLink enabled state
     * @param enabled true to enable COMLink
     * @return always true
     */
    public boolean setComlinkEnabled(boolean enabled)
    {
        // Returns true without any result from the write, unlike the setters that return commit().
        StringUtils.putBoolean(prefs, "comlink_enabled", enabled);
		return true;
    }
	/**
	 * Set "Data Collect" permission for data collection
	 * @param enabled true to allow data collect
	 * @return true if applied/saved
	 */
	public boolean setDataCollectEnabled(boolean enabled)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("data_collect_enabled", enabled);
		return editor.commit();		
	}

    /**
     * Set "OCM Sync" permission for data collection
     * @param enabled true to allow OCM sync
     * @return true if applied/saved
     */
    public boolean setOcmSyncEnabled(boolean enabled)
    {
        return prefs.edit().putBoolean("ocm_sync_enabled", enabled).commit();
    }

    /**
     * Set whether using WiFi when traffic is transferred
     * @param enabled true to allow sync data only over WiFi
     * @return true if applied/saved
     */
    public boolean setWifiModeEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("wifi_mode_enabled", enabled);
        return editor.commit();
    }

    /**
     * Get if COMLink is enabled
     * @return true if enabled
     */
    public boolean isComlinkEnabled()
    {
        // A flag that was never set reads as false.
        return prefs.getBoolean("comlink_enabled", false);
    }

    /**
     * OCM sync enabled or disabled
     * @return true if enabled
     */
    public boolean isOcmSyncEnabled()
    {
		return prefs.getBoolean("ocm_sync_enabled", false);
    }

	/**
	 * Get if location permission is allowed for data collection
	 * @return true if location is enabled
	 */
	public boolean isLocationEnabled()
	{
		return prefs.getBoolean("location_enabled", false);		
	}
	
	/**
	 * Get if "Data Collect" permission is allowed for data collection
	 * @return true if "Data Collect" is enabled
	 */
	public boolean isDataCollectEnabled()
	{
        return prefs.getBoolean("data_collect_enabled", false);
	}

    /**
     * Get if "Data Collect" permission is allowed for data collection in roaming
     * @return true if "Data Collect" is allowed in roaming
     */
    public boolean isDataCollectInRoamingEnabled() {
        // This key is separate from data_collect_enabled, so the roaming flag is stored and read
        // independently.
        return prefs.getBoolean("data_collect_in_roaming_enabled", false);
    }

    /**
     * Set "Data Collect" permission for data collection in roaming
     * @param enabled true to allow data collect in roaming
     * @return true if applied/saved
     */
    public boolean setDataCollectInRoamingEnabled(boolean enabled) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("data_collect_in_roaming_enabled", enabled);
        return editor.commit();
    }

    /**
     * Get if questionnaire is enabled
     * @return true if activated
     */
    public boolean isQuestionnaireEnabled() {
        return prefs.getBoolean("questionnaire_enabled", false);
    }

    /**
     * Set questionnaire enabled status
     * @param enabled true if activated
     * @return true if applied/saved
     */
    public boolean setQuestionnaireEnabled(boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("questionnaire_enabled", enabled);
        return editor.commit();
    }

    /**
     * Get whether using WiFi when traffic is transferred
     * @return true if activated
     */
    public boolean isWifiModeEnabled() {
        return prefs.getBoolean("wifi_mode_enabled", false);
    }

    /**
     * Set "Location Enabled" for the mode and service
     * @param mode dependent on which the location is enabled
     * @param service which we allow to use location during mentioned mode
     * @param enabled true to allow location
     * @return true if applied/saved
     */
    public boolean setLocationEnabledForMode(EQServiceMode mode, EQService service, boolean enabled) {
        SharedPreferences.Editor editor = prefs.edit();
        // The key is the prefix, then the internal service name, then the mode name, with no
        // separator. A service "S" and mode "M" give "location_for_mode_enabledSM". The getter
        // must build the same string.
        editor.putBoolean(StringUtils.startBuilder("location_for_mode_enabled")
                .append(EQServiceFactory.toInternalService(service).getServiceName()).append(mode.name()).toString(), enabled);
        return editor.commit();
    }

    /**
     * Return if "Location Enabled" for the mode and service
     * @param mode dependent on which location enabled
     * @param service which we allow to use location during mentioned mode
     * @return true if location is enabled
     */
    public boolean isLocationEnabledForMode(EQServiceMode mode, EQService service) {
        // This must build exactly the key written by setLocationEnabledForMode. A mismatch reads
        // the default false.
        return prefs.getBoolean(StringUtils.startBuilder("location_for_mode_enabled")
                .append(EQServiceFactory.toInternalService(service).getServiceName()).append(mode.name()).toString(), false);
    }
}
