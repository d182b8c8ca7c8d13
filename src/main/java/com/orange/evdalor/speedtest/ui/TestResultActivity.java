/*
 * Displays one saved speed test result by hosting a result fragment built from the serialized
 * result in the launching intent, and answers that fragment's callbacks. The fragment calls back
 * here to open the history list, open the map at the test's date, delete the result from stored
 * history, or share it as text. createIntent writes the two extras that onCreate reads. Without
 * the "testresult" extra the screen shows only its toolbar and testResult stays null, while
 * onAboutRequested reads its date.
 */
package com.orange.evdalor.speedtest.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.map.common.MapActivity;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

import app.analytics.firebase.AnalyticsManager;
import app.speedtest.history.storage.TestHistoryStore;
import app.speedtest.history.ui.TestResultFragment;
import speedtest.format.SpeedTestFormats;

import java.util.ArrayList;
import java.util.List;

public class TestResultActivity 
	extends EvdaLorBaseActivity
    implements TestResultFragment.OnFragmentListener {

    /**
     * Set only in onCreate from the intent extra; onAboutRequested reads its date, so it must be
     * set before the fragment can request the map.
     */
    public TestResult testResult;
    public boolean showHistoryButton=false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.speedtest_activity_test_result);

		Toolbar toolbar = findViewById(R.id.common_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Without a result extra no fragment is added, so no fragment callback can run and
		// testResult stays null.
		if(!getIntent().hasExtra("testresult"))
		{
			return;
		}
		
		// The intent key is "testresult", but the fragment argument key below is "test_result";
		// each side must keep its own spelling.
		testResult = (TestResult)getIntent().getExtras().getSerializable("testresult");
		showHistoryButton = getIntent().getBooleanExtra("history_button",false);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new TestResultFragment();
		Bundle args = new Bundle();
		args.putSerializable("test_result", testResult);
		args.putBoolean("history_button", showHistoryButton);
		fragment.setArguments(args);
		ft.replace(R.id.fragment_content, fragment, null);
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsManager.getInstance();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsManager.getInstance().logViewItem(this, "ResultatTestDebit", null);
	}

	/**
	 * The extra keys here must match the ones onCreate reads; showHistoryButton is forwarded
	 * unchanged to the fragment as "history_button".
	 */
	public static Intent createIntent(Context context, TestResult testResult, boolean showHistoryButton)
	{
	    Intent intent = new Intent(context, TestResultActivity.class);
	    intent.putExtra("testresult", testResult);
	    intent.putExtra("history_button", showHistoryButton);
	    return intent;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int id = item.getItemId();
    	switch(id) {
	    	case android.R.id.home:
	    		// The toolbar home arrow goes through onBackPressed, so Up behaves exactly like
	    		// the system Back key.
	    		onBackPressed();
	        	return true;
    	
    	}
    	return super.onOptionsItemSelected(item);
    }

    // Implement OnFragmentListener
    @Override
    public void showHistory(TestResult result) {
        // Type 4 opens the history screen with 1, and every other type opens it with 0; for
        // example a type 10 result opens it with 0.
        boolean usage = (result.type == 4);
        Intent historyIntent = HistoryActivity.createIntent(this, usage?1:0);
        startActivity(historyIntent);
        // Finishing replaces this screen with the history screen, so Back from history does not
        // return to this result.
        finish();
    }

    @Override
    public void onAboutRequested() {
    	Intent mapIntent = MapActivity.getMapActivityIntent(this);
        // Reads the activity's own testResult rather than a callback argument, so it depends on
        // the result loaded in onCreate.
        mapIntent.putExtra("DATE_OF_PARTICULAR_SPEED_TEST", testResult.date);
        startActivity(mapIntent);
    }

    @Override
    public void deleteResult(TestResult result) {
        // The whole history is loaded, changed and saved again; RESULT_OK tells the caller that
        // the stored list changed before this screen closes.
        TestResultHistory history = TestHistoryStore.load(this);
        history.removeTestResult(result);
        TestHistoryStore.save(this, history);
        setResult(Activity.RESULT_OK);	        
        finish();
    }

    @Override
    public void shareResult(TestResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id","other");
        AnalyticsManager.getInstance().logSelectContent("speedtest_partage",bundle);
        ResolveInfo ri;
        ArrayList<LabeledIntent> intents = new ArrayList<LabeledIntent>();
        LabeledIntent labeledIntent;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Every activity that accepts plain-text ACTION_SEND is listed, and a separate targeted
        // intent is then built for each of them.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
        PackageManager packageManager = getPackageManager();
        for (int i=0; i < resInfos.size(); i++)
        {
        	ri = resInfos.get(i);
        	String packageName = ri.activityInfo.packageName;
            // One package is left out, so it never appears in the chooser.
            if (packageName.equals("com.facebook.katana")) continue;
        	
        	Intent newIntent = new Intent(android.content.Intent.ACTION_SEND);
    		newIntent.setType("text/plain");
    		// Type 4 gives the type name followed by a space, and other types get the mobile share
    		// prefix before the type name; the message is the same for every target.
    		String testType = result.type == 4 ? result.getStringType() + " " :  getResources().getString(R.string.st_result_share_mobile_text) + " " + result.getStringType();
    		String dlDebit = SpeedTestFormats.formatRateHtml(this,result.mDownloadRate).toString();
    		String ulDebit = SpeedTestFormats.formatRateHtml(this,result.mUploadRate).toString();        		
    		String stDebit = String.format(getResources().getString(R.string.st_result_share_message), testType,  dlDebit, ulDebit);        		
    		newIntent.putExtra(Intent.EXTRA_TEXT, stDebit);
            newIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(com.v3d.eps.R.string.app_name));
        	newIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(com.v3d.eps.R.string.app_name));
    		// Setting the component makes this entry open exactly the resolved activity instead of
    		// starting a new resolution.
    		newIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
        	// LabeledIntent carries the app's own label and icon, so the chooser can show each
        	// entry as that app.
        	labeledIntent = new LabeledIntent(newIntent, packageName, ri.loadLabel(packageManager), ri.icon);
        	intents.add(labeledIntent);
        }
        // The first entry becomes the chooser's main target and the rest go in as initial intents;
        // with no share target there is nothing to offer.
        if (intents.isEmpty()) {
            return;
        }
        Intent mainIntent = intents.remove(0);
        Intent chooserIntent = Intent.createChooser(mainIntent, getResources().getString(R.string.st_share));
        // EXTRA_INITIAL_INTENTS takes a Parcelable array; for example, with three targets the
        // first is the main intent and the other two are passed here.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        startActivity(chooserIntent);
    }

}
