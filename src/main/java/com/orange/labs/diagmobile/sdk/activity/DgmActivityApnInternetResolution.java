package com.orange.labs.diagmobile.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.R;

import java.util.Date;

import app.assistance.OverlayPermissionActivity;
import app.assistance.ResolutionFinisher;
import app.assistance.ResolutionListener;
import app.diag.internet.ConnectionMonitor;
import app.diag.ota.CapabilitiesLauncher;

/**
 * Mobile internet APN problem screen: a signed-in user can ask the operator to push the APN
 * settings over the air (capabilities request, then configuration request); otherwise, or after a
 * failure, the user configures the APN in the system settings.
 */
public class DgmActivityApnInternetResolution extends OverlayPermissionActivity {

    public static final long OTA_TIMEOUT = 120000;

    public boolean resolutionRunning = false;
    public boolean resolutionFailed = false;
    public long resolutionStartTime;

    public Button otaButton;
    public Button manualButton;
    public TextView messageView;

    public static void hideProgress(DgmActivityApnInternetResolution activity) {
        activity.runOnUiThread(() -> activity.progressView.setVisibility(View.GONE));
    }

    public static void showFailure(DgmActivityApnInternetResolution activity) {
        activity.resolutionRunning = false;
        activity.resolutionFailed = true;
        activity.refreshView();
    }

    public void refreshView() {
        runOnUiThread(() -> {
            if (resolutionRunning && new Date().getTime() - resolutionStartTime > OTA_TIMEOUT) {
                resolutionRunning = false;
                resolutionFailed = true;
            }
            boolean solved = problemId != null && problemRegistry.isProblemSolved(problemId);
            DgmScreenId screen = solved ? DgmScreenId.problem_solved : resolutionRunning ? DgmScreenId.apn_ota_running
                    : resolutionFailed ? DgmScreenId.apn_ota_failed : DgmScreenId.apn_ota;
            if (!isScreenShown(screen)) {
                showScreen(screen);
            }
            messageView.setText(solved ? R.string.dgm_problem_solved_message : resolutionRunning ? R.string.dgm_apn_ota_running
                    : resolutionFailed ? R.string.dgm_apn_ota_failed : R.string.dgm_apn_message);
            progressView.setVisibility(resolutionRunning ? View.VISIBLE : View.GONE);
            otaButton.setVisibility(!solved && !resolutionRunning && !resolutionFailed
                    && Boolean.TRUE.equals(problemRegistry.isResolvable()) ? View.VISIBLE : View.GONE);
            manualButton.setVisibility(!solved && !resolutionRunning ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void refreshContent() {
        refreshView();
    }

    @Override
    public void onOverlayReady() {
        runOnUiThread(new ResolutionFinisher(this, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer.addView(getLayoutInflater().inflate(R.layout.content_dgm_apn_internet, contentContainer, false));
        messageView = findViewById(R.id.dgm_apn_message);
        otaButton = findViewById(R.id.dgm_apn_ota_button);
        manualButton = findViewById(R.id.dgm_apn_manual_button);
        otaButton.setOnClickListener(v -> {
            diagLogger.logButtonClick(getProblemLabel(), DgmButtonId.ota_config);
            resolutionRunning = true;
            resolutionFailed = false;
            resolutionStartTime = new Date().getTime();
            refreshView();
            new CapabilitiesLauncher(this, new ResolutionListener(this)).run();
        });
        manualButton.setOnClickListener(v -> {
            diagLogger.logButtonClick(getProblemLabel(), DgmButtonId.manual_config);
            requestOverlayPermission();
        });
        if (getIntent().getBooleanExtra("launch_from_dgm_api", false)) {
            diagLogger.logLaunch(getProblemLabel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionMonitor.getInstance(this).enableInternet();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionMonitor.getInstance(this).scheduleInternetUnregister();
    }
}
