/*
 * Handles the roaming warning dialog's buttons. Accepting logs an analytics event and starts a
 * test from the given activity for ConnectionMonitor's fairUsed value. Refusing only logs an
 * event, and other buttons do nothing.
 */
package app.speedtest.history.ui;

import android.content.DialogInterface;

import com.orange.evdalor.speedtest.ui.LaunchSpeedTestActivity;

import app.analytics.firebase.AnalyticsManager;
import app.selrifen.ConnectionMonitor;

public class RoamingWarningListener implements DialogInterface.OnClickListener {

	public final LaunchSpeedTestActivity activity;

	public RoamingWarningListener(LaunchSpeedTestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int what) {
		switch (what) {
			case DialogInterface.BUTTON_POSITIVE: {
				AnalyticsManager.getInstance().logSelectContent("speedtest_roaming_warning_accepte", null);
				// Start test for the active network
				LaunchSpeedTestActivity.startTest(activity, ConnectionMonitor.getInstance().fairUsed);
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE: {
				AnalyticsManager.getInstance().logSelectContent("speedtest_roaming_warning_refuse", null);
				break;
			}
		}
	}
}
