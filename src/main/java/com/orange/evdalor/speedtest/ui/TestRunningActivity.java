/*
 * Hosts the fragment that runs a speed test, tracks its start, stop, fail and finish callbacks,
 * then hands a finished result to TestResultActivity. The resumed flag records whether the screen
 * is in the foreground. Outcomes that arrive while it is not resumed are deferred: a finished
 * result is opened from onResume, and a failure sets testFailed so onResume shows the dialog. The
 * network type from createIntent goes to the fragment, while the selriFen flag and offer label are
 * copied into the result's offer capture. Stopped and failed tests are submitted marked as
 * incorrect.
 */
package com.orange.evdalor.speedtest.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

import app.analytics.firebase.AnalyticsManager;
import app.dialog.ConfirmDialogFragment;
import app.settings.SettingsConfigManager;
import settings.prefs.SettingsStore;
import app.speedtest.history.sync.TestResultSyncer;
import app.speedtest.history.ui.TestRunningFragment;

public class TestRunningActivity
	extends EvdaLorBaseActivity
	implements TestRunningFragment.OnSpeedTestListener, DialogInterface.OnClickListener
{       
	/**
	 * Cleared in onDestroy, so a failure callback that arrives after destruction neither submits
	 * the result nor shows a dialog.
	 */
	public boolean running = true;
	public Handler handler = new Handler();
	public boolean selriFen=false;
	public String offerLabel=null;
	public int networkType=0;
	
	public boolean resumed=false;
	public TestResult testResult=null;
	/**
	 * Posted 1.5 s after a finish while resumed; opens the result screen with the history button
	 * enabled, then closes this screen with RESULT_OK. onBackPressed removes it so the result
	 * screen does not open after the user leaves.
	 */
	public Runnable finishRunnable = new Runnable() {
        public void run() {
            Intent resultIntent = TestResultActivity.createIntent(TestRunningActivity.this, testResult, true);
            startActivity(resultIntent);
            setResult(Activity.RESULT_OK);
    		TestRunningActivity.this.finish();	            
        }
    };	
    
    /**
     * Set by onTestStarted and cleared by the stop, fail and finish callbacks; pause and back use
     * it to decide whether the fragment must be told to stop.
     */
    public boolean testInProgress=false;
    public boolean testFailed=false;
    public TestRunningFragment runningFragment=null;

	/**
	 * The extra keys must match those read in onCreate.
	 */
	public static Intent createIntent(Context context, boolean selrifen, String label, int networktype)
	{
	    Intent intent = new Intent(context, TestRunningActivity.class);
  	    intent.putExtra("selrifen", selrifen);
  	    intent.putExtra("offer_label", label);
  	    intent.putExtra("network_type", networktype);
	    return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{   
		super.onCreate(savedInstanceState);
		
		if(getIntent()!=null) {
			selriFen = getIntent().getBooleanExtra("selrifen", false);
			offerLabel = getIntent().getStringExtra("offer_label");
			networkType = getIntent().getIntExtra("network_type", 0);
		}

		setContentView(R.layout.speedtest_activity_speedtest);
		// On re-creation the FragmentManager has already restored the fragment; keeping a
		// reference to it stops onResume from adding a second one.
		if (savedInstanceState != null) {
			runningFragment = (TestRunningFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		}
		// Set custom toolbar
		Toolbar toolbar = findViewById(R.id.common_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String testTypeString = TestResult.getStringType(networkType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.speedtest_test_test_running_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
		case android.R.id.home:
			// Both the home arrow and the stop menu item only ask the fragment to stop, and
			// neither one closes the screen here.
			runningFragment.stopTest();
			return true;
		case R.id.stop_speedtest:
			runningFragment.stopTest();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		resumed = false;
		if (testInProgress) {
			// While a test runs, leaving the foreground calls toggleTest on the fragment.
			runningFragment.toggleTest();
		}
		AnalyticsManager.getInstance();
		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) { 
		super.onRestoreInstanceState(savedInstanceState);
		resumed = true;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	AnalyticsManager.getInstance().logViewItem(this, "ExecutionTestDebit", null);
        resumed = true;
        // avoid showing a new test when coming back after the previous one is finished
    	if (testResult != null) {
    		Intent resultIntent = TestResultActivity.createIntent(this, testResult, true);
    		startActivity(resultIntent);
    		setResult(Activity.RESULT_OK);	            
    		// Finishing after handing the result over means returning to this screen never starts
    		// a new test.
    		this.finish();
    		return;
    	}

    	// Start the running fragment only if there isn't one yet.

    	if (testFailed==true) {
	        ConfirmDialogFragment failDialog = ConfirmDialogFragment.newInstance(null,
	            getResources().getString(R.string.st_running_generic_failtest),
	            R.string.st_yes,
	            0);
			failDialog.show(getSupportFragmentManager(), "AlertDialogFragment");
    	} else if (runningFragment==null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			TestRunningFragment tmpFrag = new TestRunningFragment();
			Bundle args = new Bundle();
			args.putInt("network_type", networkType);
			tmpFrag.setArguments(args);
			// The reference is stored before the commit, so menu, pause and back handling can
			// reach the fragment straight away.
			runningFragment = tmpFrag;
			ft.replace(R.id.fragment_content, tmpFrag, null);
			ft.commit();
		}
    
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// After the state is saved a DialogFragment cannot be committed without an
    	// IllegalStateException, so failures are deferred from here on.
    	resumed = false;
    }
    
    // Implement OnSpeedTestListener
    @Override
    public void onTestStarted() {
    	testInProgress = true;
    }
    
    // Implement OnSpeedTestListener
    @Override
    public void onTestStopped(TestResult result) {
    	 //Report test as incorrect
    	testInProgress = false;
    	TestResultSyncer syncer = new TestResultSyncer(this);
        // The result is flagged as incorrect before it is submitted, so a user-stopped test is
        // reported as not valid.
        result.mTestCorrect = false;
        syncer.submitResult(result);

		Toast.makeText(this, R.string.st_running_toast_testend, Toast.LENGTH_LONG).show();
    }
 
    // Implement OnSpeedTestListener
    @Override
    public void onTestFailed(TestResult result) {
    	 //Report test as incorrect
    	testInProgress = false;
        if (running)
        {
            TestResultSyncer syncer = new TestResultSyncer(this);
            result.mTestCorrect = false;
            syncer.submitResult(result);

            String description = getResources().getString(R.string.st_running_generic_failtest);
            // Status 240 swaps the generic failure text for the handover bearer message.
            if (result.mStatusId == 240)
            {
                description = getResources().getString(R.string.st_running_handover_bearer_failtest);
            }
            // Showing the dialog needs a resumed activity; otherwise testFailed makes onResume
            // show the generic failure text instead.
            if (resumed) {
				ConfirmDialogFragment failDialog = ConfirmDialogFragment.newInstance(null, description, R.string.st_ok, 0);
				failDialog.show(getSupportFragmentManager(), "AlertDialogFragment");
			} else {
            	testFailed=true;
			}
        }
    }
    
    // Implement OnSpeedTestListener
    @Override
    public void onTestFinished(TestResult result) {
		testInProgress = false;
		testResult = result;

		// type 4 is not a mobile test
		if (4 != result.type) {
			result.mOfferCapture.inSelriFen = this.selriFen;
			result.mOfferCapture.label = this.offerLabel;

			// type 10 is a 5G test
			if (10 == result.type) {
				SettingsConfigManager settingsConfigManager = SettingsConfigManager.getInstance();
				SettingsStore settingsStore = SettingsStore.getInstance(EvdaLorApp.appContext);
				// The stored count is read, increased by one and written back; for example 3
				// becomes 4 under "nb_total_tests_5G".
				long nbTotalTests5G = settingsConfigManager.getNbTotalTests5G() + 1L;
				SharedPreferences.Editor editor = settingsStore.preferences.edit();
				editor.putLong("nb_total_tests_5G", nbTotalTests5G);
				editor.apply();
				AnalyticsManager.getInstance().setUserProperty("tests_5g_counter",SettingsConfigManager.getInstance().getNbTotalTests5G());

			}
		}
		// When not resumed, nothing is posted; onResume sees the non-null testResult and opens the
		// result screen instead.
		if (resumed) {
			handler.postDelayed(finishRunnable, 1500);
		}
    }

	// AlertDialog interface, used after a failed test
	@Override
	public void onClick(DialogInterface dialog,
			int which)
	{
		// Only the positive button acts, closing with RESULT_FIRST_USER; every other value,
		// including default, falls to a plain break.
		switch(which)
		{
		default:
		case Activity.RESULT_CANCELED:
			break;
		case Dialog.BUTTON_NEUTRAL:
			break;
		case Dialog.BUTTON_NEGATIVE:
			break;
		case Dialog.BUTTON_POSITIVE:
			    setResult(Activity.RESULT_FIRST_USER);
		        this.finish();
			break;
		}
	}
	
	@Override
	public void onDestroy()
	{
		running = false;
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		// Back stops a running test, or shows the end toast if a result is already in, and then
		// always cancels the pending finishRunnable and closes with RESULT_CANCELED.
		if (testInProgress){
			runningFragment.stopTest();
		}
		else if(testResult != null){
			Toast.makeText(TestRunningActivity.this, R.string.st_running_toast_testend, Toast.LENGTH_LONG).show();
		}
		handler.removeCallbacks(finishRunnable);
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
