package com.orange.labs.diagmobile.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.R;

import java.util.Timer;

import app.assistance.OverlayPermissionActivity;
import app.assistance.SettingsRefreshTask;
import app.diag.internet.ConnectionMonitor;
import app.sso.util.SsoUtils;

/**
 * Guides the user to set the APN in the system settings (with the step-by-step overlay), and
 * checks every 2 s whether the problem is gone.
 */
public class DgmActivityConfigApnInSettings extends OverlayPermissionActivity {

    public Timer timer;
    public Button settingsButton;
    public TextView messageView;

    @Override
    public void onOverlayReady() {
        Boolean opened = SsoUtils.refreshServiceState(this, problemId, null, -1);
        diagLogger.logSettingsOpened(getProblemLabel(), opened);
    }

    public void refreshView() {
        runOnUiThread(() -> {
            boolean solved = problemId != null && problemRegistry.isProblemSolved(problemId);
            DgmScreenId screen = solved ? DgmScreenId.problem_solved : DgmScreenId.apn_settings;
            if (!isScreenShown(screen)) {
                showScreen(screen);
            }
            messageView.setText(solved ? R.string.dgm_problem_solved_message : R.string.dgm_apn_settings_message);
            settingsButton.setVisibility(solved ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void refreshContent() {
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer.addView(getLayoutInflater().inflate(R.layout.content_dgm_config_apn_settings, contentContainer, false));
        messageView = findViewById(R.id.dgm_apn_settings_message);
        settingsButton = findViewById(R.id.dgm_apn_settings_button);
        settingsButton.setOnClickListener(v -> {
            diagLogger.logButtonClick(getProblemLabel(), DgmButtonId.open_settings);
            requestOverlayPermission();
        });
        if (getIntent().getBooleanExtra("open_settings_shortcut", false)) {
            requestOverlayPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionMonitor.getInstance(this).enableInternet();
        timer = new Timer();
        timer.schedule(new SettingsRefreshTask(this), 0, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
        ConnectionMonitor.getInstance(this).scheduleInternetUnregister();
    }
}
