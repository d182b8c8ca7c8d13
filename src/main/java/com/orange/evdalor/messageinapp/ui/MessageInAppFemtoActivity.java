/*
 * Shows a message screen whose button logs a selection and opens a link outside the app. onCreate
 * sets up the layout, toolbar and button. Each onResume re-reads the "MESSAGE_IN_APP_URL" extra
 * into url and shows or hides the button, and onClick opens the url stored by the last resume.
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

public class MessageInAppFemtoActivity extends EvdaLorBaseActivity implements View.OnClickListener {

    public Button button;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_in_app_femto_activity);
        setupToolbar(R.id.common_toolbar, R.string.message_in_app_femto_title);
        button = (Button) findViewById(R.id.message_in_app_femto_button);
    }

    /**
     * Home (up) in the toolbar acts as back; other items are left to the base class.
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
        AnalyticsManager.getInstance().logViewItem(this, "MessageInAppFemto", null);

        // récupération des données
        url = getIntent().getStringExtra("MESSAGE_IN_APP_URL");

        // si url
        if (!TextUtils.isEmpty(url)) {
            // Null and empty extras both hide the button, so the click listener is attached only
            // when there is a URL to open.
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_in_app_femto_button:
                // The selection event is logged on every tap before the URL check, so it is
                // counted even if opening the link then fails.
                AnalyticsManager.getInstance().logSelectContent("femto_continuer", null);

                // si url
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Unlike the Derco screen, the URL is parsed without trimming. Any
                        // RuntimeException from startActivity, for example when no app can handle
                        // ACTION_VIEW, is reported as a technical event named after this class
                        // rather than propagated.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (RuntimeException re) {
                        AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_" + MessageInAppFemtoActivity.class.getSimpleName(), null);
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
