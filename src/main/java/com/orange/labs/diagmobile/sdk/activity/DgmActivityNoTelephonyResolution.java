package com.orange.labs.diagmobile.sdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.R;

import java.util.Timer;

import app.assistance.AutoTryClickListener;
import app.assistance.ManualTryClickListener;
import app.assistance.NoTelephonyFlagTask;
import app.assistance.NoTelephonyResetTask;
import app.assistance.OverlayPermissionActivity;
import app.diag.internet.ConnectionMonitor;
import app.sso.util.SsoUtils;

/**
 * "No network, emergency calls only" screen: the user tries an automatic or a manual operator
 * selection in the system settings, guided by an overlay text. The buttons wait a few seconds
 * between tries; after a longer time without network the screen suggests contacting support.
 */
public class DgmActivityNoTelephonyResolution extends OverlayPermissionActivity {

    public static final long RETRY_DELAY = 5000;
    public static final long TIMEOUT = 120000;

    public boolean timeoutReached = false;
    public boolean delayPending = false;
    public String tryText;
    public int tryFlag = -1;
    public Timer timer = new Timer();

    public Button tryAutoButton;
    public Button tryManualButton;
    public TextView messageView;

    /** Opens the operator selection; flag 1 = automatic selection expected, 0 = manual. */
    public static void startTry(DgmActivityNoTelephonyResolution activity, String overlayText, int flag) {
        activity.diagLogger.logButtonClick(activity.getProblemLabel(), flag == 1 ? DgmButtonId.try_auto : DgmButtonId.try_manual);
        activity.tryText = overlayText;
        activity.tryFlag = flag;
        activity.requestOverlayPermission();
    }

    @Override
    public void onOverlayReady() {
        Boolean opened = SsoUtils.refreshServiceState(this, problemId, tryText, tryFlag);
        diagLogger.logSettingsOpened(getProblemLabel(), opened);
        delayPending = true;
        timer.schedule(new NoTelephonyResetTask(this), RETRY_DELAY);
        timer.schedule(new NoTelephonyFlagTask(this), TIMEOUT);
        refreshView();
    }

    public void refreshView() {
        runOnUiThread(() -> {
            setResolved(problemRegistry.hasAnyProblem());
            boolean solved = problemId != null && problemRegistry.isProblemSolved(problemId);
            DgmScreenId screen = solved ? DgmScreenId.problem_solved
                    : timeoutReached ? DgmScreenId.no_telephony_timeout : DgmScreenId.no_telephony_try;
            if (!isScreenShown(screen)) {
                showScreen(screen);
            }
            messageView.setText(solved ? R.string.dgm_problem_solved_message
                    : timeoutReached ? R.string.dgm_no_telephony_timeout : R.string.dgm_no_telephony_message);
            tryAutoButton.setVisibility(solved ? View.GONE : View.VISIBLE);
            tryManualButton.setVisibility(solved ? View.GONE : View.VISIBLE);
            tryAutoButton.setEnabled(!delayPending);
            tryManualButton.setEnabled(!delayPending);
        });
    }

    @Override
    public void refreshContent() {
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer.addView(getLayoutInflater().inflate(R.layout.content_dgm_no_telephony, contentContainer, false));
        messageView = findViewById(R.id.dgm_no_telephony_message);
        tryAutoButton = findViewById(R.id.dgm_no_telephony_try_auto_button);
        tryManualButton = findViewById(R.id.dgm_no_telephony_try_manual_button);
        tryAutoButton.setOnClickListener(new AutoTryClickListener(this));
        tryManualButton.setOnClickListener(new ManualTryClickListener(this));
        if (getIntent().getBooleanExtra("launch_from_dgm_api", false)) {
            diagLogger.logLaunch(getProblemLabel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ConnectionMonitor.getInstance(this).enableTelephony();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        ConnectionMonitor.getInstance(this).scheduleTelephonyUnregister();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
