package app.equalone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;
import com.v3d.equalcore.external.bootstrap.EQApplication;
import com.v3d.equalcore.external.bootstrap.EQualOneApiClient;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.EQAgentInformationManager;
import com.v3d.equalcore.external.manager.EQDebugManager;
import com.v3d.equalcore.external.manager.EQPermissionsManager;
import com.v3d.equalcore.external.manager.EQUserPreferencesManager;
import com.v3d.equalcore.external.manager.agentinformation.EQConfigurationListener;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AnalyticsStartEvent;
import e.a.e.h.event.model.SimAddedEvent;
import e.a.e.h.event.model.SimChangedEvent;
import app.analytics.firebase.AnalyticsManager;
import app.settings.SettingsConfigManager;
import app.solvevan.SolveVanController;
import app.diag.ota.DeviceUtils;
import settings.prefs.SettingsStore;

import java.util.Calendar;

// Singleton holding the interactions with the EQ1 SDK
public class CollectionManager extends AbstractAnalytics
{

	public static CollectionManager instance = null;
	public EQApplication application;
	public EQualOneApiClient coreClient;
	public EQUserPreferencesManager userPreferencesManager;
	public EQAgentInformationManager agentInformationManager;
	public EQPermissionsManager permissionsManager;
	public EQDebugManager debugManager;

	// Stats
	public String lastDqaId = null;
	public Boolean lastDataCollectEnabled = null;
	public StatusEQ1Pref lastAllowDataCollect = null;
	public Boolean lastLicenseActive = null;
	public Boolean lastConfigurationActive = null;

	public CollectionManager()
	{
		// The application object must be an EQApplication, or this cast throws ClassCastException.
		application = (EQApplication) EvdaLorApp.application;
		start();

		// Registered after the managers are set, so SIM and analytics events find them assigned.
		MainThreadBus.getInstance().register(this);
	}

	/**
	 * (Re)takes the core client and its managers, which are there once the application has built
	 * the client.
	 */
	public void start()
	{
		coreClient = application.getCoreClient();
		// The core client may not be initialised yet
		if (coreClient != null)
		{
			// The managers are set only when a core client exists. getDqaId, isDataCollectEnabled,
			// isLicenseActive and syncStats need them non-null.
			userPreferencesManager = (EQUserPreferencesManager) coreClient.getManager(300);
			agentInformationManager = (EQAgentInformationManager) coreClient.getManager(100);
			permissionsManager = (EQPermissionsManager) coreClient.getManager(1000);
			debugManager = (EQDebugManager) coreClient.getManager(200);
		}
	}

	/**
	 * Null forgets the permissions told to the SDK, so that they are told again once it is
	 * connected (must_send_eq1_perm, read by EvdaLorApp.onConnected).
	 */
	public void setPermissions(String[] permissions)
	{
		SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit()
				.putBoolean("must_send_eq1_perm", permissions == null).apply();
	}

	// Get the instance of the CollectionManager.
	// If the instance is null, then it will create a new one otherwise it will
	// return the instance
	public static synchronized CollectionManager getInstance()
	{
		if (instance == null)
		{
			instance = new CollectionManager();
		}

		return instance;
	}

	/**
	 * Function usefull to return the DQA id of the EQ1 agent
	 */
	public String getDqaId()
	{
		// Test for debug
		String logMessage = "getDQAID : mEQAgentInformationManager:" + agentInformationManager;
		String mDqaId = agentInformationManager.getDqaId();
		return mDqaId;
	}

	/**
	 * Function usefull to return the data collect enabled.
	 * 
	 * @return TRUE if enabled, FALSE if disabled
	 */
	public boolean isDataCollectEnabled()
	{
		// Test for debug
		String logMessage = "isDataCollectEnabled : mEQUserPreferencesManager:" + userPreferencesManager;
		boolean isDataCollectEnabled = userPreferencesManager.isReportDataEnabled();
		return isDataCollectEnabled;
	}

	/**
	 * Function usefull to return whether the license is active
	 */
	public boolean isLicenseActive()
	{
		// Test for debug
		String logMessage = "isLicenseActive : mEQAgentInformationManager:" + agentInformationManager;
		boolean isLicenseActive = agentInformationManager.isLicenseActive();
		return isLicenseActive;
	}

	/**
	 * Function usefull to reset the EQ1 data and all the collected data in the EQ1 Sdk
	 */
	public final void resetEq1Data()
	{
		// When connected, this writes DISABLED and syncs stats. The line below then overwrites the
		// status with NA.
		setEq1Enabled(false);
		SettingsConfigManager.getInstance().setDataCollectStatus(StatusEQ1Pref.NA);

		// Let the tutorial be played again
		SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
		editor.putBoolean("tuto_played", false);
		editor.apply();

		// Reload trust badges
		SolveVanController.getInstance();
		TrustBadgeManager manager = TrustBadgeManager.INSTANCE;
		Context context = EvdaLorApp.appContext;
		manager.initialize(context, DeviceUtils.getSolveVanConfig(context), DeviceUtils.getSolveVanOptions(EvdaLorApp.appContext));

		// A null bundle sends the event with no parameters.
		AnalyticsManager.getInstance().logTechnicalEvent("eq1_reset_data_collect", null);
	}

	/**
	 * This function is used to synchronise the stats with the analytics user properties
	 */
	public void syncStats()
	{

		String logMessage = "";

		// Only when analytics is enabled
        if(!AnalyticsManager.getInstance().enabled){
            // While analytics is off nothing is sent and the cached last values stay unchanged.
            return;
        }

		// Code update:
		boolean updated = false;
		StatusEQ1Pref prefEQ1 = SettingsConfigManager.getInstance().getDataCollectStatus();
		boolean isDataCollectEnabled = isDataCollectEnabled();
		logMessage = "prefEQ1 : " + prefEQ1
		+ "- isDataCollectEnabled : " + isDataCollectEnabled
		+ "- mLastStatDataCollectedEnabled : " + lastDataCollectEnabled
		+ "- mLastStatAllowDataCollect : " + lastAllowDataCollect;

		// Check dataCollect status with the local managed variable
		if (lastDataCollectEnabled == null || lastDataCollectEnabled.booleanValue() != isDataCollectEnabled || lastAllowDataCollect != prefEQ1)
		{
			// Send dataCollect value
			AnalyticsManager analyticsManager = AnalyticsManager.getInstance();

			// Ordinal 1 is reported as "on", ordinal 2 as "off", any other as "na"
			String collectStatus;
			// The ordinal mapping depends on the declaration order of StatusEQ1Pref. Reordering
			// its constants changes what is reported.
			int ordinal = prefEQ1.ordinal();
			if (ordinal == 1)
			{
				collectStatus = "on";
			}
			else if (ordinal == 2)
			{
				collectStatus = "off";
			}
			else
			{
				collectStatus = "na";
			}
			analyticsManager.setUserProperty("menu_param_collecte", collectStatus);
			analyticsManager.setUserProperty("statut_agent_eq1", isDataCollectEnabled ? "on" : "off");

			// Cached only after sending, so the next call compares against what was actually
			// reported.
			lastAllowDataCollect = prefEQ1;
			lastDataCollectEnabled = isDataCollectEnabled;
			updated = true;
		}

		// Check DQAID
		String mDqaId = getDqaId();
		// A null id is cached as null, so it is sent again on every sync.
		if (lastDqaId == null || !lastDqaId.equals(mDqaId))
		{
			AnalyticsManager.getInstance().setUserProperty("dqaid", getDqaId());
			// A null or empty id is reported as "non".
			AnalyticsManager.getInstance().setUserProperty("eq1_dqaid_present", !TextUtils.isEmpty(mDqaId) ? "oui" : "non");
			lastDqaId = mDqaId;
			updated = true;
		}

		// Check licence
		boolean isLicenseActive = isLicenseActive();
		logMessage = "isLicenseActive() : " + isLicenseActive
		+ "- mLastStatLicense : " + lastLicenseActive;

		if (lastLicenseActive == null || lastLicenseActive.booleanValue() != isLicenseActive)
		{
			AnalyticsManager.getInstance().setUserProperty("eq1_license_present", isLicenseActive ? "oui" : "non");
			lastLicenseActive = isLicenseActive;
			updated = true;
		}

		// Check configuration
		logMessage = "getConfigurationId : mEQAgentInformationManager:" + agentInformationManager;
		// A configuration id of -1 counts as no configuration.
		boolean isConfigurationActive = agentInformationManager.getConfigurationId() != -1;
		logMessage = "getConfigurationId() : " + isConfigurationActive
		+ "- mLastStatConf : " + lastConfigurationActive;

		if (lastConfigurationActive == null || lastConfigurationActive.booleanValue() != isConfigurationActive)
		{
			// Log conf state
			AnalyticsManager.getInstance().setUserProperty("eq1_conf_present", isConfigurationActive ? "oui" : "non");
			lastConfigurationActive = isConfigurationActive;
			updated = true;
		}

		// Log last update
		if (updated)
		{
			AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
			Calendar calendar = Calendar.getInstance();
			CharSequence formattedDate = DateFormat.format("yyyyMMdd", calendar);
			int lastUpdate = 0;
			try
			{
				// "yyyyMMdd" gives an eight-digit number, which always fits in an int. If parsing
				// fails, 0 is sent.
				lastUpdate = Integer.parseInt(formattedDate.toString());
			}
			catch (NumberFormatException e)
			{
				logMessage = "Error in parsing " + formattedDate;
			}
			analyticsManager.setUserProperty("eq1_last_update", lastUpdate);

			SettingsStore settingsStore = SettingsStore.getInstance(EvdaLorApp.appContext);
			// The stored timestamp is the same instant as the date sent above.
			long timeInMillis = calendar.getTimeInMillis();
			SharedPreferences.Editor editor = settingsStore.preferences.edit();
			editor.putLong("last_update_eq1_stat", timeInMillis);
			editor.apply();
		}
	}

	//////////////////////////////
	// Enable or disable the EQ1 data collect
	//////////////////////////////
	public void setEq1Enabled(boolean enabled)
	{
		// When not connected, the SDK and the status preference are left untouched, but badges are
		// still refreshed and stats synced.
		if ((coreClient != null) && coreClient.isConnected())
		{
			coreClient.enable(enabled);

			// Disable roaming collect
			userPreferencesManager.setReportDataEnabledInRoaming(false);

			if (enabled)
			{
				SettingsConfigManager.getInstance().setDataCollectStatus(StatusEQ1Pref.ENABLED);

				// Update the configuration 5 sec later if the client status is 3
				Handler handler = new Handler();
				Runnable r = new Runnable()
				{
					@Override
					public void run()
					{
						// The client is checked again when the delayed task runs. Only status 3
						// triggers the update.
						if ((coreClient != null) && (coreClient.getStatus() == 3))
						{
							updateConfiguration(null);
						}
					}
				};
				handler.postDelayed(r, 5 * 1000);
			}
			else
			{
				SettingsConfigManager.getInstance().setDataCollectStatus(StatusEQ1Pref.DISABLED);
			}
		}

		// refresh trust badges
		SolveVanController.getInstance();
		TrustBadgeManager manager = TrustBadgeManager.INSTANCE;
		Context context = EvdaLorApp.appContext;
		manager.initialize(context, DeviceUtils.getSolveVanConfig(context), DeviceUtils.getSolveVanOptions(EvdaLorApp.appContext));

		for (TrustBadgeElement element : TrustBadgeManager.INSTANCE.solveVanElements)
		{
			// The element is matched by comparing nameKey with the badge title string resource.
			if (EvdaLorApp.appContext.getString(R.string.otb_eq1_badge_tittle).equals(element.nameKey))
			{
				if (enabled)
				{
					// The permission status is set on the elements produced by the initialize call
					// above.
					element.userPermissionStatus = UserPermissionStatus.GRANTED;
				}
				else
				{
					element.userPermissionStatus = UserPermissionStatus.NOT_GRANTED;
				}
			}
		}

		// Send stat
		syncStats();
	}

	// Ask the EQ1 agent to update its configuration
	public void updateConfiguration(EQConfigurationListener mEQConfListener)
	{
		// Test for debug
		String logMessage = "updateEQ1Conf : mEQAgentInformationManager:" + agentInformationManager;
		EQConfigurationListener conflistener = null;
		if (mEQConfListener != null)
		{
			conflistener = mEQConfListener;
		}
		else
		{
			// The default listener discards every result.
			conflistener = new EQConfigurationListener()
			{

				@Override
				public void onError(EQError pEQError)
				{
					pEQError.getErrorMessage();
					pEQError.getErrorCode();
				}

				@Override
				public void onUptodate()
				{
				}

				@Override
				public void onUpdated(long arg0)
				{
				}

			};
		}
		agentInformationManager.updateConfiguration(conflistener);

	}

	@Subscribe
	public void onSimAddedEvent(SimAddedEvent event)
	{
		// A new SIM resets collection, the status preference and the tutorial flag.
		resetEq1Data();
	}

	@Subscribe
	public void onSimChangedEvent(SimChangedEvent event)
	{
		resetEq1Data();
	}

	// Analytics

	@Subscribe
	public void onAnalyticsEnabled(AnalyticsStartEvent event)
	{
		syncStats();
	}
}
