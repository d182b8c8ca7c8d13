/*
 * Shows a message screen whose single button opens a link outside the app. onCreate only inflates
 * the layout and toolbar and finds the button. Each onResume then reads the "MESSAGE_IN_APP_URL"
 * extra of the launching intent into url, so the button must exist before the first resume.
 * onClick uses whatever url the last resume stored.
 */
package com.orange.evdalor.messageinapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.orange.wifiorange.R;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;

public class MessageInAppDercoActivity extends EvdaLorBaseActivity implements View.OnClickListener {
    public Button button;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_in_app_derco_activity);
        setupToolbar(R.id.common_toolbar, R.string.message_in_app_derco_title);
        button = (Button) findViewById(R.id.message_in_app_derco_button);
    }

    /**
     * Only the toolbar's home (up) item is handled, as a back press; every other item goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "MessageInAppDerco", null);

        // récupération des données
        url = getIntent().getStringExtra("MESSAGE_IN_APP_URL");

        // si url
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty treats null and "" alike, so a launch without the extra hides the
            // button and never attaches the listener; the check runs again on each resume.
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_in_app_derco_button:
                // si url
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // The URL is trimmed before parsing, so leading or trailing spaces in the
                        // extra are dropped. A RuntimeException such as ActivityNotFoundException,
                        // when nothing can handle ACTION_VIEW, is caught and logged as a technical
                        // event instead of crashing the screen.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
                    } catch (RuntimeException re) {
                        AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_" + MessageInAppDercoActivity.class.getSimpleName(), null);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }
}
