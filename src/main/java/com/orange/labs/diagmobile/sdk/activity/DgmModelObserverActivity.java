package com.orange.labs.diagmobile.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.orange.labs.diagmobile.sdk.R;

import java.util.Observable;
import java.util.Observer;

import app.diag.model.ProblemRegistry;
import app.diag.ota.DiagLogger;

/**
 * Base of the DiagMobile screens: observes the problem model while resumed (update() is called on
 * each change), sets up the toolbar and content containers of activity_dgm_pattern, and logs the
 * screens shown.
 */
public abstract class DgmModelObserverActivity extends AppCompatActivity implements Observer {

    public enum DgmScreenId {
        problem_solved, open_settings, open_settings_failed, contact_orange, contact_sosh, contact_unknown,
        no_telephony_try, no_telephony_timeout, apn_ota, apn_ota_running, apn_ota_failed, apn_settings
    }

    public enum DgmButtonId {
        ok_finish, open_settings, try_auto, try_manual, ota_config, manual_config, contact
    }

    public ProblemRegistry problemRegistry;
    public DiagLogger diagLogger;
    public Toolbar toolbar;
    public TextView titleView;
    public boolean useActionBar;
    public LinearLayout contentLayout;
    public LinearLayout contentContainer;
    public View resolutionContainer;
    public View progressView;
    public String pendingProblemId;
    public DgmScreenId shownScreen;

    /** Redraws the screen from the model; may be called off the UI thread. */
    public abstract void refreshContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        problemRegistry = ProblemRegistry.getInstance(getApplicationContext());
        diagLogger = DiagLogger.getInstance(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        problemRegistry.addObserver(this);
    }

    @Override
    public void onPause() {
        problemRegistry.deleteObserver(this);
        super.onPause();
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshContent();
    }

    /** Finds the toolbar and containers of the layout; the toolbar becomes the action bar if none. */
    public void setupToolbar() {
        toolbar = findViewById(R.id.dgm_toolbar);
        titleView = findViewById(R.id.dgm_title_textview);
        contentContainer = findViewById(R.id.dgm_content_container);
        resolutionContainer = findViewById(R.id.dgm_resolution_container);
        progressView = findViewById(R.id.dgm_progress);
        if (toolbar != null) {
            if (getSupportActionBar() == null) {
                setSupportActionBar(toolbar);
            } else {
                toolbar.setVisibility(View.GONE);
            }
        }
        useActionBar = getSupportActionBar() != null;
        if (useActionBar && titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /** Shows the progress indicator while problems remain or a test runs. */
    public void setResolved(boolean pending) {
        if (progressView != null) {
            progressView.setVisibility(pending ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isScreenShown(DgmScreenId screenId) {
        return shownScreen == screenId;
    }

    /** Records the shown screen and logs it with the problem code. */
    public void notifyScreenDisplay(String code, DgmScreenId screenId) {
        shownScreen = screenId;
        if (diagLogger.enabled) {
            diagLogger.logEvent(TextUtils.isEmpty(code) ? String.format("display_screen;[%s]", screenId)
                    : String.format("%s;display_screen;[%s]", code, screenId));
        }
    }

    public void trackScreen(String code, DgmScreenId screenId) {
        notifyScreenDisplay(code, screenId);
    }

    /** Opens the given screen with this screen's extras, in place of this one. */
    public void openActivity(Class<?> activityClass, DgmModelObserverActivity from) {
        Intent intent = new Intent(from, activityClass);
        if (from.getIntent().getExtras() != null) {
            intent.putExtras(from.getIntent().getExtras());
        }
        from.startActivity(intent);
        from.finish();
    }
}
