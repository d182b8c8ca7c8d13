/*
 * Lazily created singleton that connects the diagnostic SDK to the app through the main-thread
 * Otto bus. The constructor hands the SDK the shared bus, itself as the ActionInfo source, app
 * identity and client type, and stores activity names in default SharedPreferences. Authentication
 * success and foreground events call enableDiagnostics, which starts telephony and internet
 * monitoring only when every configuration gate passes. Background, logout and SIM removal events
 * call disableDiagnostics, which clears currentProblem. A PROBLEMS_CHANGED event picks the
 * highest-priority visible problem, logs analytics on each transition and posts a DiagMobileEvent.
 */
package app.diagnostics;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$ClientType;
import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.assistance.ui.AssistanceContactActivity;
import com.orange.monreseau.home.ui.HomeActivity;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import app.analytics.AbstractAnalytics;
import app.network.AppInfo;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppBackgroundEvent;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.AuthSuccessEvent;
import e.a.e.h.event.model.DefaultLogoutEvent;
import e.a.e.h.event.model.DiagMobileEvent;
import e.a.e.h.event.model.SimAbsentEvent;
import app.analytics.firebase.AnalyticsManager;
import app.auth.AuthenticationManager;
import app.connectivity.NetworkStateMonitor;
import app.settings.SettingsConfigManager;
import app.resources.ActionInfo;
import app.resources.SdkConfig;
import app.resources.SdkManager;
import app.resources.SettingsOpener;
import model.CodeValue;
import model.DescriptionValue;
import model.NameValue;
import model.TitleValue;
import app.diag.internet.ConnectionMonitor;
import app.diag.internet.ProblemResolver;
import app.diag.model.Problem;
import app.diag.model.ProblemRegistry;
import app.diag.util.FeatureFlags;
import app.diag.ota.DeviceUtils;
import app.diag.ota.DiagEventHub;
import app.diag.ota.FeatureSwitches;
import device.id.DeviceIdProvider;
import app.speedtest.http.cookie.CookieManager;

import java.util.ArrayList;

public class LocationTracker extends AbstractAnalytics implements ActionInfo
{

	/**
	 * Set on the first getInstance call, which holds the class lock.
	 */
	public static LocationTracker instance;
	/**
	 * Last reported highest-priority problem, or null when there is none; replaced only when a
	 * PROBLEMS_CHANGED event yields a different problem name, and cleared by disableDiagnostics.
	 */
	public DiagMobileProblem currentProblem = null;

	// Singleton
	public LocationTracker()
	{
		// Registering first means every @Subscribe method below can receive events as soon as the
		// rest of the constructor runs.
		MainThreadBus.getInstance().register(this);

		SdkConfig config = SdkConfig.getInstance(EvdaLorApp.appContext);
		Bus bus = MainThreadBus.getInstance();
		// Gives the SDK's event hub the same bus instance this object is registered on.
		DiagEventHub.getInstance(config.context).bus = bus;

		ProblemRegistry problemRegistry = ProblemRegistry.getInstance(EvdaLorApp.appContext);
		// Makes this object the registry's ActionInfo, answering through getKey, isResolvable and
		// getMessage below.
		problemRegistry.source = this;
		problemRegistry.appPrefix = AppInfo.appName;
		problemRegistry.appVersion = SettingsConfigManager.getInstance().getVersionName();
		problemRegistry.saveClientType(DgmConstants$ClientType.orange);

		// Activity names used by the diagnostic SDK
		SharedPreferences.Editor rebootEditor = PreferenceManager.getDefaultSharedPreferences(ProblemResolver.getInstance(EvdaLorApp.appContext).context)
				.edit();
		// Class names are stored under fixed keys in the default SharedPreferences; commit writes
		// each value synchronously before construction continues.
		rebootEditor.putString("DgmAppRebootActivityName", HomeActivity.class.getName());
		rebootEditor.commit();
		SharedPreferences.Editor contactEditor = PreferenceManager.getDefaultSharedPreferences(ProblemResolver.getInstance(EvdaLorApp.appContext).context)
				.edit();
		contactEditor.putString("DgmAppContactActivityName", AssistanceContactActivity.class.getName());
		contactEditor.commit();

		// Reboot activity package name
		ProblemResolver resolutionManager = ProblemResolver.getInstance(EvdaLorApp.appContext);
		// Stored next to the reboot activity class name written above, under its own key.
		String packageName = EvdaLorApp.application.getPackageName();
		SharedPreferences.Editor packageEditor = PreferenceManager.getDefaultSharedPreferences(resolutionManager.context).edit();
		packageEditor.putString("DgmAppRebootActivityPackageName", packageName);
		packageEditor.commit();
	}

	public static synchronized LocationTracker getInstance()
	{
		// Synchronized so that two threads making the first call at once still build only one
		// instance, and so only one bus registration happens.
		if (instance == null)
		{
			instance = new LocationTracker();
		}

		return instance;
	}

	// Overrided methods from ActionInfo interface

	@Override
	public String getKey()
	{
		// The key is the device identifier, not an account value.
		return DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId();
	}

	@Override
	public Boolean isResolvable()
	{
		// Resolvable only once authentication has produced an SDK identity; before login, or after
		// it is cleared, this is false.
		return AuthenticationManager.getInstance().getSdkIdentity() != null;
	}

	@Override
	public String getMessage()
	{
		// Reports the current network bearer from the network state monitor.
		return NetworkStateMonitor.getInstance().networkInfo.getCurrentBearer();
	}


	// Utility methods

	public boolean runDiagnostic(String type)
	{
		// The current cookie is copied into the registry before every resolution screen, so the
		// screen sees the latest value rather than one from an earlier call.
		String wassupCookie = CookieManager.getInstance(EvdaLorApp.appContext).getWassupCookie();
		ProblemRegistry problemRegistry = ProblemRegistry.getInstance(EvdaLorApp.appContext);
		problemRegistry.wassupCookie = wassupCookie;

		// Returns whatever the resolver reports for showing the resolution screen of the given
		// type; the two flags are fixed.
		return ProblemResolver.getInstance(SettingsOpener.getInstance(EvdaLorApp.appContext).context).displayResolutionActivity(type, true, false);
	}

	public void enableDiagnostics()
	{
		// Each guard below returns without touching the monitors, so a failed check leaves
		// monitoring as it was.
		if (evdalor.app.FeatureFlags.debugEnabled)
			return;

		if (!SettingsConfigManager.getInstance().isDiagmobileAuthorized())
			return;

		SettingsConfigManager settingsConfigManager = SettingsConfigManager.getInstance();
		// The null check must come first, or the profile check below would throw when otherParams
		// is missing.
		if (settingsConfigManager.getConfig().getOtherParams() == null) {
			return;
		}

		if (!settingsConfigManager.getConfig().getOtherParams().isDiagMobileProfileActivated())
				return;

		// check if we can run diagnostic checks - not in roaming => ok
		if (!DeviceUtils.isConnectedWithoutRoaming(EvdaLorApp.appContext))
				return;

		// These SDK diagnostics and features are switched off before enabling, so only the
		// telephony and internet monitors are started here.
		FeatureSwitches.phoneStateDiagEnabled = false;
		FeatureSwitches.connectivityDiagEnabled = false;
		FeatureSwitches.dlCpchDiagEnabled = false;
		FeatureSwitches.ulCpchDiagEnabled = false;

		FeatureFlags.romApiEnabled = false;
		FeatureFlags.overlayEnabled = false;
		FeatureFlags.otaEnabled = false;

		ConnectionMonitor.getInstance(SdkManager.getInstance(EvdaLorApp.appContext).context).enableTelephony();
		ConnectionMonitor.getInstance(SdkManager.getInstance(EvdaLorApp.appContext).context).enableInternet();

		// Refresh state
		ConnectionMonitor connectionMonitor = ConnectionMonitor.getInstance(SdkManager.getInstance(EvdaLorApp.appContext).context);
		// Refreshing right after enabling computes the current state at once instead of waiting
		// for the next change.
		connectionMonitor.refreshTelephonyState();
		connectionMonitor.refreshInternetState();
		connectionMonitor.refreshState();
	}

	public void disableDiagnostics()
	{
		// With currentProblem cleared, the next PROBLEMS_CHANGED that finds a problem counts as
		// newly detected and logs pb_detecte_ again.
		currentProblem = null;
		ConnectionMonitor.getInstance(SdkManager.getInstance(EvdaLorApp.appContext).context).scheduleTelephonyUnregister();
		ConnectionMonitor.getInstance(SdkManager.getInstance(EvdaLorApp.appContext).context).scheduleInternetUnregister();
	}

	// Events

	@Subscribe
	public void onAuthentSuccessEvent(AuthSuccessEvent authSuccessEvent)
	{
		enableDiagnostics();
	}

	@Subscribe
	public void onBackground(AppBackgroundEvent appBackgroundEvent)
	{
		disableDiagnostics();
	}

	@Subscribe
	public void onDgmInternalEvent(final NameValue event)
	{
		// Any other NameValue event is ignored.
		if (event.value.equals("diagmobile.sdk.intent.action.PROBLEMS_CHANGED"))
		{
			// retrieve problems list
			ArrayList<Problem> problemsList = ProblemRegistry.getInstance(EvdaLorApp.appContext).getVisibleProblems();
			String logString = "diagMobileProblems=" + problemsList;
			Bundle bundle = new Bundle();

			// Report to analytics
			for (Problem ofv : problemsList)
			{
				// Keys are problem codes, so two problems with the same code leave only the last
				// description in the bundle.
				bundle.putString(ofv.getCode(), ofv.getDescription());
			}

			// send event in case it exists
			if (problemsList.size() > 0)
			{
				// The detection event is sent only when at least one problem is visible.
				AnalyticsManager.getInstance().logTechnicalEvent("diagmobile_pb_detectes", bundle);
			}

			// determine the most important problem
			DiagMobileProblem problem = null;

			// select problem with the highest priority
			String[] problemsByOrder =
			{ "_T_12", "_I_09", "_I_12", "_I_13" };
			// try to match an order from the above order list
			for (String problemToSearch : problemsByOrder)
			{
				// The outer loop walks the priority list, so the first code in that list that is
				// present wins; for example, with "_I_13" and "_I_09" both visible, "_I_09" is
				// chosen on the second pass.
				Problem problemVO = null;

				for (Problem ofvLocal : problemsList)
				{
					String problemCode = ofvLocal.getCode();

					// Check if problem code matches
					if (problemCode.equals(problemToSearch))
					{
						// Set internal type
						boolean isConnectivity = problemCode.equals("_I_12") || problemCode.equals("_I_13");

						// Only "_I_12" and "_I_13" produce a problem with useWifi and keep both
						// true; the other two codes get false for both.
						problemVO = ofvLocal;

						// Generate model
						problem = new DiagMobileProblem(problemVO, isConnectivity, isConnectivity);
						// Leaves the inner scan; the check below then stops the outer priority
						// loop.
						break;
					}
				}

				// stop search if found
				if (problem != null)
				{
					break;
				}
			}

			// Detect changes
			boolean modified = false;
			// Transitions: none to none is no change, none to a problem is detected, a problem to
			// none is resolved, and two problems are compared by their underscore-free names.
			if (problem != null || currentProblem != null)
			{
				if (problem == null && currentProblem != null)
				{
					// resolved
					modified = true;
				}
				else if (problem != null && currentProblem == null)
				{
					// detected
					modified = true;
				}
				else
				{
					// changed ?
					modified = !problem.getProblemName().equals(currentProblem.getProblemName());
				}
			}

			// We have a change to process
			if (modified)
			{
				if (problem == null)
				{
					// The resolved label uses the previous problem's name, for example
					// "pb_resolu_I12" when "_I_12" disappears.
					AnalyticsManager.getInstance().logSelectContent("pb_resolu_" + currentProblem.getProblemName(), new Bundle());
				}
				else
				{
					AnalyticsManager.getInstance().logSelectContent("pb_detecte_" + problem.getProblemName(), new Bundle());
				}

				// And trigger app refresh
				MainThreadBus.getInstance().post(new DiagMobileEvent());

				// Change current problem
				currentProblem = problem;
				String logMessage = "update problem to " + currentProblem;
			}
		}
	}

	@Subscribe
	public void onDgmProblemResolvedEvent(TitleValue dgmProblemResolvedEvent)
	{
		String logMessage = dgmProblemResolvedEvent.value;
	}

	@Subscribe
	public void onDgmStatLogEvent(final CodeValue event)
	{
		// Get values
		String[] splittedEvent = event.value.split(";");
		// Events with fewer than five semicolon-separated fields are dropped without any
		// analytics.
		if (splittedEvent.length < 5)
		{
			return;
		}

		// Get extra
		Bundle bundle = new Bundle();

		// Fields 0 to 3 are discarded and everything from index 4 is joined again with ";", so a
		// description containing semicolons survives; "a;b;c;d;x;y" gives "x;y".
		StringBuilder builder = new StringBuilder(splittedEvent[4]);
		for (int i = 5; i < splittedEvent.length; i++)
		{
			builder.append(";");
			builder.append(splittedEvent[i]);
		}

		bundle.putString("description", builder.toString());
		String logString = "Send extra=" + bundle;

		// Send to analytics
		AnalyticsManager.getInstance().logTechnicalEvent("diagmobile_stats", bundle);
	}

	@Subscribe
	public void onDgmSystemEvent(DescriptionValue dgmSystemEvent)
	{
		String logMessage = dgmSystemEvent.value;
	}

	@Subscribe
	public void onForeground(AppForegroundEvent appForegroundEvent)
	{
		// Foreground re-enables monitoring that onBackground turned off, subject to the same
		// gates.
		enableDiagnostics();
	}

	@Subscribe
	public void onLoggedOut(DefaultLogoutEvent defaultLogoutEvent)
	{
		disableDiagnostics();
	}

	@Subscribe
	public void onSimRemovedEvent(SimAbsentEvent simAbsentEvent)
	{
		// A SIM removal stops monitoring and forgets the current problem.
		disableDiagnostics();
	}

}
