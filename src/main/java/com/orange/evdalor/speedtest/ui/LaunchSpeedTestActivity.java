/*
 * Start screen for a speed test: it shows whether a test can be launched and opens the test,
 * history and map screens. updateUi reads the shared network and connectivity singletons, then
 * sets the buttons, the message, the dimming and the title. It runs on each resume and on each
 * connectivity event delivered to the @Subscribe handlers. onClick routes the three buttons and
 * puts a roaming or accessibility confirmation in front of the test or the map where needed.
 * onResume also handles speed test deep links, sends first-time users to the splash screen and
 * logs the screen view with its origin.
 */
package com.orange.evdalor.speedtest.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRMobileInfo;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.map.common.MapActivity;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import settings.prefs.SettingsStore;
import app.diag.ota.DeviceUtils;
import app.network.info.NetworkInfoCollector;
import app.text.quotes.QuoteUtils;
import evdalor.app.EvdaLorBaseActivity;
import e.a.e.h.event.model.ConnectivityChangeEvent;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.ConnectionUtils;
import app.settings.SettingsConfigManager;
import app.selrifen.ConnectionMonitor;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.speedtest.history.ui.RoamingWarningListener;
import app.dialog.ConfirmDialogFragment;

/**
 * Activity used to launch a SpeedTest.
 */
public class LaunchSpeedTestActivity extends EvdaLorBaseActivity implements View.OnClickListener {
	/**
	 * View references bound in onCreate; updateUi and onClick assume they are set.
	 */
	public Button launchButton = null;
	public Button historyButton = null;
	public Button mapButton = null;
	public TextView infoMessage = null;
	public TextView testTitle = null;
	public ImageView speedTestImage = null;
	public ProgressBar progressBar = null;

	/**
	 * Set in onResume when the launch URI matches a speed test deep link, and cleared once the
	 * screen view has been logged with origin deepLink.
	 */
	public boolean fromDeepLink = false;

	/**
	 * Static bridge to startTestActivity for code that holds only the activity.
	 */
	public static void startTest(LaunchSpeedTestActivity activity, boolean selriFen) {
		activity.startTestActivity(selriFen);
	}

	public final void updateUi() {
		// The checker's globalState chooses between the test-running layout and the idle layouts
		// below.
		final MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
		final ConnectivityCheckerEvent.State globalState = ConnectivityChecker.getInstance().globalState;

		// While a test runs, the launch button is disabled, the content is dimmed and the progress
		// bar shows; the title is left as it was.
		if (ConnectivityCheckerEvent.State.TEST_RUNNING.equals(globalState)) {
			infoMessage.setVisibility(View.INVISIBLE);
			speedTestImage.setAlpha(0.3f);
			testTitle.setAlpha(0.3f);
			launchButton.setEnabled(false);

			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);

			// Only IS_CONNECTED_TO_INTERNET counts as connected; any other state that is not
			// running takes the no-connectivity branch.
			boolean isConnected = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET.equals(globalState);
			boolean isAirPlaneMode = networkInfo.isAirPlaneMode();
			String activityTitle = getString(R.string.st_main_title);

			MRNetworkInfo testNetwokinfo = NetworkStateMonitor.getInstance().networkInfo;
			boolean isUserDataMin = ConnectionMonitor.getInstance().fairUsed;

			// The branches are checked in order: no connectivity, then fair use on mobile, then
			// ready. Only the ready branch sets a network-specific title.
			if (!isConnected) {
				infoMessage.setText(R.string.st_no_connectivity_message);
				infoMessage.setVisibility(View.VISIBLE);
				speedTestImage.setAlpha(0.3f);
				testTitle.setAlpha(0.3f);
				launchButton.setEnabled(false);
				launchButton.setText(R.string.st_launch_bt_launch);
				// Airplane mode relabels the disabled button, replacing the launch label set just
				// above.
				if (isAirPlaneMode) {
					launchButton.setText(R.string.st_airplane_button);
				}
			} else if (isUserDataMin && testNetwokinfo != null && MRNetworkInfo.ActiveNetworkType.MOBILE.equals(testNetwokinfo.getActiveNetworkType())) {
				// Fair use blocks a test on mobile data only; on Wi-Fi the flag is ignored and the
				// ready branch runs.
				infoMessage.setText(R.string.st_fair_use_message);
				infoMessage.setVisibility(View.VISIBLE);
				speedTestImage.setAlpha(0.3f);
				testTitle.setAlpha(0.3f);
				launchButton.setEnabled(false);
				launchButton.setText(R.string.st_launch_bt_launch);
			} else {
				infoMessage.setVisibility(View.GONE);
				speedTestImage.setAlpha(1.0f);
				testTitle.setAlpha(1.0f);
				launchButton.setEnabled(true);
				launchButton.setText(R.string.st_launch_bt_launch);
				// For example, a quoted SSID "Home" is unquoted to Home and appended to the Wi-Fi
				// title prefix. The platform placeholder <unknown ssid> gets the default Wi-Fi
				// title instead.
				if (MRNetworkInfo.ActiveNetworkType.WIFI.equals(networkInfo.getActiveNetworkType()) && networkInfo.getMRWifiInfo() != null) {
					String ssid = QuoteUtils.unquote(networkInfo.getMRWifiInfo().getSSID());
					if ("<unknown ssid>".equals(ssid)) {
						activityTitle = getString(R.string.st_title_wifi_default);
					} else {
						activityTitle = getString(R.string.st_title_wifi) + ssid;
					}
				} else if (MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkInfo.getActiveNetworkType()) && networkInfo.getMRMobileInfo() != null) {
					// The mobile title is the cellular prefix plus the string for the radio type.
					// Any other network type keeps the main title.
					MRMobileInfo.MobileType mobileType = networkInfo.getMRMobileInfo().getMobileType();
					String type = MRMobileInfo.getStringType(mobileType);
					activityTitle = getString(R.string.st_title_cellular) + type;
				}
			}
			setTitle(activityTitle);
		}
	}

	@Override
	public void onClick(View v) {
		// A null view is ignored. networkInfo is read once, up front, for the history button.
		if (v != null) {
			MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;
			switch (v.getId()) {
				case R.id.speedtest_activity_launch_screen_bt_launch:

					// check conditions and launch test
					boolean selriFen = ConnectionMonitor.getInstance().fairUsed;

					// add a warning when a Roaming scenario is detected
					boolean showDialog = ConnectionUtils.hasPhoneStatePermissions(this) && DeviceUtils.isRoaming(this);
					// The roaming dialog appears only when phone-state permission is held and the
					// device reports roaming. Otherwise the test starts at once with the current
					// fair-use flag.
					if (showDialog) {
						ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
								getString(R.string.st_warning_roaming_title),
								getString(R.string.st_warning_roaming),
								R.string.btn_continue,
								R.string.dialog_button_cancel);
						dialog.listener = new RoamingWarningListener(LaunchSpeedTestActivity.this);
						dialog.show(getSupportFragmentManager(), "REQUEST_CODE_ROAMING");
					} else {
						startTestActivity(selriFen);
					}
					break;
				case R.id.speedtest_activity_launch_screen_bt_history:
					boolean fromWifi = false;
					if (networkInfo != null && MRNetworkInfo.ActiveNetworkType.WIFI.equals(networkInfo.getActiveNetworkType())) {
						fromWifi = true;
					}
					// History opens on tab 1, Wi-Fi, when Wi-Fi is the active network, and on tab
					// 0, cellular, otherwise; these are the indices HistoryActivity expects.
					startActivity(HistoryActivity.createIntent(this, fromWifi ? 1 : 0));
					break;
				case R.id.speedtest_activity_launch_screen_bt_map:
					AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
					// With accessibility and touch exploration both on, the map opens only after a
					// positive answer; any other dialog button does nothing.
					if (am.isEnabled() && am.isTouchExplorationEnabled()) {
						ConfirmDialogFragment dialog =
								ConfirmDialogFragment.newInstance(
										null, getString(R.string.a11y_allow_map), R.string.btn_yes, R.string.btn_no);
						dialog.listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								if (i == DialogInterface.BUTTON_POSITIVE) {
									openMap(LaunchSpeedTestActivity.this);
								}
							}
						};
						dialog.show(getSupportFragmentManager(), "REQUEST_CODE_ACCESSIBILITY_MAP");
					} else {
						openMap(this);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Both subscriptions only refresh the screen, and they get events only while this activity is
	 * registered on the bus.
	 */
	@Subscribe
	public void onConnectivityChangeEvent(ConnectivityChangeEvent event) {
		updateUi();
	}

	@Subscribe
	public void onConnectivityCheckerEvent(ConnectivityCheckerEvent event) {
		updateUi();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//init the layout and views
		setContentView(R.layout.speedtest_activity_launch_screen);

		// Each button uses this activity as its listener, so onClick dispatches by view id.
		launchButton = findViewById(R.id.speedtest_activity_launch_screen_bt_launch);
		launchButton.setOnClickListener(this);
		historyButton = findViewById(R.id.speedtest_activity_launch_screen_bt_history);
		historyButton.setOnClickListener(this);
		mapButton = findViewById(R.id.speedtest_activity_launch_screen_bt_map);
		mapButton.setOnClickListener(this);
		infoMessage = findViewById(R.id.speedtest_activity_header_info_message_tv_info);

		testTitle = findViewById(R.id.speedtest_activity_launch_screen_tv_test);
		speedTestImage = findViewById(R.id.speedtest_activity_image);
		progressBar = findViewById(R.id.speedtest_activity_progress_bar);

		setSupportActionBar((Toolbar) findViewById(R.id.common_toolbar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Initial title; updateUi replaces it on resume.
		setTitle(R.string.st_main_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		AnalyticsManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();

		Intent intent = getIntent();
		Uri data = intent.getData();
		if (data != null){
			// Matches either configured host after the deep link scheme, by substring search on
			// the whole URI string.
			if (data.toString().contains(getString(R.string.deep_link_scheme) + "://" + getString(R.string.speed_test_deep_link_host))
					|| data.toString().contains(getString(R.string.deep_link_scheme) + "://" + getString(R.string.speed_test_deep_link_host2))) {

				// The appOrigine parameter may be absent, in which case null is logged as origine.
				String origin = data.getQueryParameter("appOrigine");
				fromDeepLink = true;

				Bundle eventBundle = new Bundle();
				eventBundle.putString("origine", origin);
				AnalyticsManager.getInstance().logSelectContent("deep_link_test_debit", eventBundle);


				// If the tutorial has never been played, show the splash screen instead
				if (!SettingsConfigManager.getInstance().isTutoPlayed()) {
					// Without a played tutorial, the splash screen replaces this activity.
					// finish() does not return early, so updateUi and the logging below still run.
					Intent tutorial = new Intent(this, SplashScreenActivity.class);
					startActivity(tutorial);
					finish();
				}
			}
		}

		updateUi();

		Bundle eventBundle = new Bundle();
		String origin = "application";
		// For example, a deep-link resume logs origine deepLink and clears the flag, while a plain
		// resume logs application.
		if (fromDeepLink) {
			origin = "deepLink";
			fromDeepLink = false;
		}
		eventBundle.putString("origine", origin);
		AnalyticsManager.getInstance().logViewItem(this, "AccueilTestDebit", eventBundle);
	}

	/**
	 * Launch SpeedTest.
	 *
	 * @param selriFen to tell if SpeedTest is in normal conditions or a fair use is active
	 */
	public final void startTestActivity(boolean selriFen) {
		// The offer preference is null when it has never been stored. It is passed on together
		// with the network type captured at this moment.
		String offer = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("offer", null);
		startActivity(TestRunningActivity.createIntent(this, selriFen, offer, NetworkInfoCollector.capture(this).networkType));
	}

	/**
	 * Open the map.
	 */
	public static void openMap(LaunchSpeedTestActivity activity) {
		// Logged before the map starts; the null argument means the event has no parameters.
		AnalyticsManager.getInstance().logSelectContent("acces_cartographie", null);
		activity.startActivity(MapActivity.getMapActivityIntent(activity));
	}
}
