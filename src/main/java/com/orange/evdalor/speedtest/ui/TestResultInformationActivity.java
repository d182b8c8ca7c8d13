/*
 * Shows a static speed test information page by setting the toolbar title and rendering an HTML
 * string resource into a TextView.
 */
package com.orange.evdalor.speedtest.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;

public class TestResultInformationActivity extends EvdaLorBaseActivity {

	public TextView infoText;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_result_information);

		// Setup custom toolbar
		Toolbar toolbar = findViewById(R.id.common_toolbar);
		setupToolbar(R.id.common_toolbar, R.string.speed_test_information_title);

		infoText = findViewById(R.id.speed_test_result_information_text);

		if(infoText!=null) {
			// The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24 (N),
			// so older devices use the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				infoText.setText(Html.fromHtml(getString(R.string.speed_test_information), Html.FROM_HTML_MODE_COMPACT));
			} else {
				infoText.setText(Html.fromHtml(getString(R.string.speed_test_information)));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// Home goes through onBackPressed, so Up simply closes this page.
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
