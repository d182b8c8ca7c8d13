/*
 * Screen showing a help title and message taken from the launching intent's "title" and "message"
 * string extras, under a toolbar whose up arrow returns to the previous screen.
 */
package com.orange.evdalor.map.wifi;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

public class HotspotDetailHelpActivity extends EvdaLorBaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.map_nm_activity_hotspot_detail_help);

		((TextView)findViewById(R.id.hotspot_detail_help_title)).setText(getIntent().getStringExtra("title"));
		((TextView)findViewById(R.id.hotspot_detail_help_message)).setText(getIntent().getStringExtra("message"));

		// Installs the layout's toolbar as the action bar so the next two calls configure it and
		// show the up arrow.
		setSupportActionBar((Toolbar) findViewById(R.id.common_toolbar));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.wifi_detail_help_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
	    {
	        // The up arrow arrives as android.R.id.home and acts like the back button; any other
	        // item goes to the base class.
	        case android.R.id.home:
	        {
	            onBackPressed();
	            return true;
	        }
	    }

	    return super.onOptionsItemSelected(item);
	}
}
