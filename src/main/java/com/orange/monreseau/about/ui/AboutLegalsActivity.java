/*
 * Shows the legal notices screen. onCreate sets its layout and toolbar title, and the toolbar home
 * item acts as Back. Each resume logs a view of the "MentionsLegales" screen to analytics, so
 * coming back to it from another activity logs it again.
 */
package com.orange.monreseau.about.ui;

import android.os.Bundle;
import android.view.MenuItem;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import com.orange.wifiorange.R;

/**
 * Activité de notices légales.
 * 
 */
public class AboutLegalsActivity extends EvdaLorBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_legals_activity);
		setupToolbar(R.id.common_toolbar, R.string.about_item_legals_label);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		// Returning true marks the home click as handled, so the base class never sees it.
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
		AnalyticsManager.getInstance().logViewItem(this, "MentionsLegales", null);
	}

}
