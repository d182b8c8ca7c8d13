/*
 * Guides the user through a Wi-Fi problem, using the problem currently held by LocationTracker,
 * and hands off to ProblemResolver once it can. onCreate reads that problem and wires both
 * buttons. onResume and each WifiStateEvent call updateConnectionState, which shows or hides the
 * connect block and, once ConnectivityChecker reports internet access, launches the resolution and
 * closes. The settings button goes through launchResolution, first showing a dialog when overlay
 * permission is missing. The connect button clears showConnectBlock, so the block stays hidden
 * after returning from system settings.
 */
package com.orange.monreseau.assistance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.model.WifiStateEvent;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.connectivity.ConnectivityChecker;
import app.diagnostics.DiagMobileProblem;
import app.diagnostics.LocationTracker;
import app.network.NetworkUtils;
import app.diag.internet.ProblemResolver;

public class AssistanceWifiActivity extends EvdaLorBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate; its problemVO.problemId is the key both resolution paths pass to
     * ProblemResolver.
     */
    public DiagMobileProblem resolutionContext = null;
    public LinearLayout connectBlock = null;
    /**
     * Starts true and is cleared only by the connect button; once false the connect block is never
     * shown again for this instance.
     */
    public boolean showConnectBlock = true;

    public final void updateConnectionState() {
        // All three must hold for the block to show. Example: Wi-Fi joined but no internet yet
        // gives GONE, because the Wi-Fi check alone hides it.
        if (this.showConnectBlock && !ConnectivityChecker.getInstance().globalState.equals(ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET) && !NetworkUtils.isWifiConnected(this)) {
            this.connectBlock.setVisibility(View.VISIBLE);
        } else {
            this.connectBlock.setVisibility(View.GONE);
        }
        // Separately from the block, reaching internet starts the automatic resolution. On success
        // the activity finishes; otherwise a long toast reports the failure and the screen stays.
        if (ConnectivityChecker.getInstance().globalState.equals(ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET)) {
            if (ProblemResolver.getInstance(this).launchResolution(this.resolutionContext.problemVO.problemId)) {
                finish();
            } else {
                Toast.makeText(this, "ne peut pas lancer de resolution", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Manual path used by the settings button: asks ProblemResolver, with the application instance
     * as context, to display the resolution activity for the current problem id.
     */
    public final void launchResolution() {
        String code = this.resolutionContext.problemVO.problemId;
        if (ProblemResolver.getInstance(EvdaLorApp.instance).displayResolutionActivity(code, true, false)) {
            finish();
        } else {
            Toast.makeText(this, "ne peut pas lancer de resolution", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.assistance_wifi);
        setupToolbar(R.id.assistance_toolbar, R.string.dgm_sdk_problem_activity_title_INTERNET_I13);
        this.connectBlock = (LinearLayout) findViewById(R.id.assistance_wifi_connect_bloc);
        Button connectButton = (Button) findViewById(R.id.assistance_wifi_connect);
        Button paramsButton = (Button) findViewById(R.id.assistance_wifi_params);
        connectButton.setOnClickListener(this);
        paramsButton.setOnClickListener(this);
        this.resolutionContext = LocationTracker.getInstance().currentProblem;
        // The problem must already be set on LocationTracker; when it is null the activity is
        // asked to finish.
        if (this.resolutionContext == null) {
            finish();
        }
        ((TextView) findViewById(R.id.assistance_wifi_connect_message)).setText(Html.fromHtml(getString(R.string.assistance_wifi_message1)));
        ((TextView) findViewById(R.id.assistance_wifi_param_message)).setText(Html.fromHtml(getString(R.string.assistance_wifi_message2)));
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id != R.id.assistance_wifi_connect) {
                if (id == R.id.assistance_wifi_params) {
                    // With overlay permission the resolution starts at once. Without it, dialog
                    // 2831 is shown, and its positive click leads to the same launchResolution
                    // call.
                    if (Settings.canDrawOverlays(this)) {
                        launchResolution();
                    } else {
                        CommonAlertDialogFragment.newInstance(2831, false, getString(R.string.assistance_wifi_dialog_title), 0, getString(R.string.assistance_wifi_dialog_message), null, getString(R.string.versioning_ok_button), false, R.color.supporting_purple).show(getSupportFragmentManager(), "alert_dialog");
                    }
                }
            } else {
                // Cleared before leaving, so the check in onResume keeps the block hidden on
                // return from settings.
                this.showConnectBlock = false;
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }
        }
    }

    @Override
    public void onDialogPositiveClick(int dialogId) {
        super.onDialogPositiveClick(dialogId);
        if (dialogId == 2831) {
            launchResolution();
        }
    }

    /**
     * Results from started activities are ignored; state is refreshed in onResume instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Subscribe
    public void onSignalWifiChangeEvent(WifiStateEvent event) {
        // Joining a network while this screen is showing can trigger the resolution from here.
        updateConnectionState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logViewItem(this, "AssistanceWifi", null);
        // Re-checked on every resume, which covers returning from the system Wi-Fi settings.
        updateConnectionState();
    }
}
