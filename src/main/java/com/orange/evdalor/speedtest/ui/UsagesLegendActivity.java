/*
 * Shows the usage legend screen with a back-enabled toolbar; the wifi flag from createIntent
 * switches the legend text to its Wi-Fi variant.
 */
package com.orange.evdalor.speedtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

public class UsagesLegendActivity extends EvdaLorBaseActivity
{
	/**
	 * The "wifi" key must match the one onCreate reads; false leaves the default legend text in
	 * place.
	 */
	public static Intent createIntent(Context context, boolean wifi)
	{
	    Intent intent = new Intent(context, UsagesLegendActivity.class);
	    intent.putExtra("wifi", wifi);
	    return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedtest_activity_usage_legend);
		Toolbar toolbar = findViewById(R.id.common_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		// The action bar is null-checked, so a missing toolbar does not crash this screen.
		if (ab != null)
		{
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.st_result_title_usages);
		TextView rstText = findViewById(R.id.rst_text);
		// The text changes only when the flag is true and the view exists; otherwise the layout's
		// own text stays.
		if (getIntent().getBooleanExtra("wifi", false) && rstText != null)
		    rstText.setText(R.string.st_result_text_wifi);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch(id)
		{
		case android.R.id.home:
			// Home goes through onBackPressed, so Up closes the legend.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
