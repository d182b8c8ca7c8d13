/*
 * Shows the speed test history in two tabs, cellular and Wi-Fi, each backed by a HistoryFragment.
 * prepareFragments loads the stored history and splits it by test type into the two fragments'
 * arguments. updateTabContent then puts the fragment for selectedTab into the content container
 * and refreshes the accessibility descriptions of the tab titles. selectedTab is shared state:
 * onCreate sets it from the launch intent or saved state, the tab listener changes it, and
 * onSaveInstanceState stores it. Removals are written back through TestHistoryStore, and onResume
 * rebuilds both fragments when the store reports the loaded history as stale.
 */
package com.orange.evdalor.speedtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.EmptyTabContentFactory;
import app.speedtest.history.storage.TestHistoryStore;
import app.speedtest.history.ui.HistoryFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Display History of SpeedTest.
 */

public class HistoryActivity extends EvdaLorBaseActivity implements HistoryFragment.HistoryListener {
	/**
	 * Index of the shown tab. updateTabContent treats 1 as Wi-Fi and any other value as cellular.
	 */
	public int selectedTab = 0;
	/**
	 * Set by prepareFragments; onResultRemoved edits and saves this same instance.
	 */
	public TestResultHistory history = null;
	/**
	 * Replaced with new instances on each prepareFragments call rather than updated in place.
	 */
	public Fragment cellularFragment = null;
	public Fragment wifiFragment = null;
	public TabHost tabHost;
	/**
	 * Created in onCreate; updateTabContent needs both set before it runs.
	 */
	public TextView wifiTabTitle = null;
	public TextView cellularTabTitle = null;

	/**
	 * Create intent to open activity
	 * Carries the extra arg_tab_selected
	 *
	 * @param context context for intent
	 * @param selectedTab 0 for cellular; 1 for Wi-Fi;
	 *
	 * @return intent
	 */
	public static Intent createIntent(Context context, int selectedTab) {
		// The extra key is the one onCreate reads first, so a tab requested here wins over the tab
		// held in saved state.
		Intent intent = new Intent(context, HistoryActivity.class);
		intent.putExtra("arg_tab_selected", selectedTab);
		return intent;
	}

	/**
	 * Called from the tab change listener to show the fragment for the newly selected tab.
	 */
	public static void refreshFragments(HistoryActivity testHistoryWifi) {
		testHistoryWifi.updateTabContent();
	}

	@Override
	public void onResultClick(TestResult testResult) {
		// Opens the detail screen for a tapped result, passing it under the testresult extra.
		Intent intent = new Intent(this, TestResultActivity.class);
		intent.putExtra("testresult", testResult);
		startActivity(intent);
	}

	/**
	 * Prepare the fragments (load the history and create the fragments)
	 *
	 * @return true
	 */
	public final boolean prepareFragments() {
		// load history
		history = TestHistoryStore.load(this);

		// prepare lists
		List<TestResult> cellularList = new ArrayList<>();
		List<TestResult> wifiList = new ArrayList<>();
		// A missing history list leaves both tab lists empty, so both fragments are still created.
		if (history.getHistory() != null) {
			for (TestResult testResult : history.getHistory()) {
				// type 4: Wi-Fi test
				if (testResult.type == 4) {
					wifiList.add(testResult);
				} else {
					// Any type other than 4 lands in the cellular list.
					cellularList.add(testResult);
				}
			}
		}

		// create fragments
		// cellular
		Fragment fragment = new HistoryFragment();
		Bundle data = new Bundle();
		data.putBoolean("extra_wifi", false);
		// The cast relies on ArrayList being Serializable; the fragment gets its list under
		// extra_results and its mode under extra_wifi.
		data.putSerializable("extra_results", (Serializable) cellularList);
		fragment.setArguments(data);
		cellularFragment = fragment;
		// wifi
		fragment = new HistoryFragment();
		data = new Bundle();
		data.putBoolean("extra_wifi", true);
		data.putSerializable("extra_results", (Serializable) wifiList);
		fragment.setArguments(data);
		wifiFragment = fragment;

		// onCreate and onResume both ignore this return value.
		return true;
	}

	/**
	 * update TabContent depending tabSelected
	 */
	public final void updateTabContent() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// With selectedTab 1, the Wi-Fi title is described as tab 2 of 2, selected, and the
		// cellular title as tab 1 of 2, unselected. The Wi-Fi fragment then replaces whatever is
		// in realtabcontent.
		if (selectedTab == 1) {
			wifiTabTitle.setContentDescription(getString(R.string.a11y_tab_2_of_2) + wifiTabTitle.getText().toString() + getString(R.string.a11y_tab_selected));
			cellularTabTitle.setContentDescription(getString(R.string.a11y_tab_1_of_2) + cellularTabTitle.getText().toString() + getString(R.string.a11y_tab_unselected));
			fragmentTransaction.replace(R.id.realtabcontent, wifiFragment, "fragment_wifi");
		} else {
			wifiTabTitle.setContentDescription(getString(R.string.a11y_tab_2_of_2) + wifiTabTitle.getText().toString() + getString(R.string.a11y_tab_unselected));
			cellularTabTitle.setContentDescription(getString(R.string.a11y_tab_1_of_2) + cellularTabTitle.getText().toString() + getString(R.string.a11y_tab_selected));
			fragmentTransaction.replace(R.id.realtabcontent, cellularFragment, "fragment_cellular");
		}
		// The commit is scheduled, not applied at once; the replace runs later on the main thread.
		fragmentTransaction.commit();
	}

	@Override
	public void onResultRemoved(TestResult testResult) {
		String message = "delete Test " + testResult;
		// Removes by equality from the shared history, then persists the whole history.
		history.removeTestResult(testResult);

		// save result
		TestHistoryStore.save(this, history);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// prepare fragments
		prepareFragments();


		// layout
		setContentView(R.layout.speedtest_activity_history);

		// tab Id selected
		if (getIntent().hasExtra("arg_tab_selected")) {
			// An intent extra takes priority over saved state; with neither, the tab stays 0,
			// which is cellular.
			selectedTab = getIntent().getIntExtra("arg_tab_selected", 0);
		} else {
			if (savedInstanceState != null) {
				selectedTab = savedInstanceState.getInt("arg_tab_selected", 0);
			}
		}


		tabHost = findViewById(R.id.tabhost);

		// setup() must run before any tab is added, because the TabHost is found by id and not
		// hosted by a TabActivity.
		tabHost.setup();

		// cellular tab
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("fragment_cellular");
		View tabIndicatorView = LayoutInflater.from(this).inflate(R.layout.speedtest_apptheme_tab_indicator_holo, tabHost.getTabWidget(), false);
		cellularTabTitle = (TextView) tabIndicatorView.findViewById(android.R.id.title);
		cellularTabTitle.setText(getResources().getString(R.string.st_history_tab_cellular));
		tabSpec.setIndicator(tabIndicatorView);
		// The tab content is empty; the visible content comes from the fragments swapped into
		// realtabcontent.
		tabSpec.setContent(new EmptyTabContentFactory(getBaseContext()));
		tabHost.addTab(tabSpec);

		// WIFI tab
		tabSpec = tabHost.newTabSpec("fragment_wifi");
		tabIndicatorView = LayoutInflater.from(this).inflate(R.layout.speedtest_apptheme_tab_indicator_holo, tabHost.getTabWidget(), false);
		wifiTabTitle = (TextView) tabIndicatorView.findViewById(android.R.id.title);
		wifiTabTitle.setText(getResources().getString(R.string.st_history_tab_wifi));
		tabSpec.setIndicator(tabIndicatorView);
		tabSpec.setContent(new EmptyTabContentFactory(getBaseContext()));
		tabHost.addTab(tabSpec);

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab ids match the fragment tags used by updateTabContent, and only
				// fragment_wifi maps to 1.
				if (tabId.equals("fragment_wifi")) {
					selectedTab = 1;
				} else {
					selectedTab = 0;
				}
				refreshFragments(HistoryActivity.this);
			}
		});

		setSupportActionBar((Toolbar) findViewById(R.id.common_toolbar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.st_history_title);

		// update tab content
		updateTabContent();

		// Runs after updateTabContent. When selectedTab is 1, this moves away from the first tab,
		// so the listener fires and commits a second replace of the same fragment.
		tabHost.setCurrentTab(selectedTab);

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
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Runs after onCreate, so the saved tab is applied even when the launch intent named a
		// different one. A changed tab also fires the listener, which updates selectedTab.
		tabHost.setCurrentTab(savedInstanceState.getInt("arg_tab_selected"));
	}

	@Override
	public void onResume() {
		super.onResume();

		// check for modification of history
		if (TestHistoryStore.isStale(this, history)) {
			// Reloads the history and rebuilds both fragments, then reshows the current tab,
			// whenever the store reports the loaded history as out of date.
			prepareFragments();
			updateTabContent();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("arg_tab_selected", selectedTab);
	}

	@Override
	public void setNavigationEnabled(boolean enable) {
		// Turns the tab bar on or off, so the user cannot switch tabs while it is disabled.
		tabHost.getTabWidget().setEnabled(enable);
	}
}
