/*
 * Screen for joining the network with SSID "orange", either by buying access through a configured
 * web page or by entering login credentials. The buy button runs a background thread. When neither
 * the internet is reachable nor that network is connected, this thread shows a status view, finds
 * or adds the open network and waits for it to connect. It then opens the configured redirect URL
 * with an ACTION_VIEW intent. The use button starts pairing with the typed login and password and
 * shows a pairing popup; the outcome later arrives as an Otto PairingResultEvent that decides
 * whether the credentials stay stored and whether the screen closes.
 */
package com.orange.evdalor.pairing.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.evdalor.common.otto.event.PairingResultEvent;
import com.orange.evdalor.pairing.PairingHelper$PairingStatus;
import com.orange.evdalor.pairing.WifiNetworkManager;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import evdalor.app.EvdaLorBaseActivity;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.CommonAlertDialogFragment;
import app.connectivity.ConnectivityChecker;
import app.settings.SettingsConfigManager;
import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import pairing.ui.HideViewRunnable;
import pairing.ui.ShowPassDialogRunnable;
import pairing.ui.ShowViewRunnable;
import app.diag.ota.DeviceUtils;
import app.text.quotes.QuoteUtils;

public class PassWifiActivity extends EvdaLorBaseActivity implements View.OnClickListener {

    /**
     * Created when pairing starts from the use button and passed to
     * DeviceUtils.handlePairingResult when a result arrives; it stays null if no pairing was
     * started here.
     */
    public CommonAlertDialogFragment pairingPopup;
    public Button buyButton;
    public ProgressBar buySpinner;
    public EditText loginEditText;
    public EditText passwordEditText;
    public Button useButton;
    public AppCompatCheckBox rememberCheckBox;

    /**
     * Posts a ShowViewRunnable to the UI thread, so the background buy thread can call it.
     */
    public static void showPairingStatus(PassWifiActivity pairingActivity) {
        pairingActivity.runOnUiThread(new ShowViewRunnable(pairingActivity));
    }

    // -----------------------------------------------------------------------
    // Overridden methods of class Activity
    // -----------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pairing_pass_wifi);

        setupToolbar(R.id.pairing_toolbar, R.string.pair_wifi_title);

        // Avoid taking screenshots of PassWifiActivity
        (getWindow()).setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        buyButton = (Button) findViewById(R.id.pairing_pass_wifi_bt_buy);
        buySpinner = (ProgressBar) findViewById(R.id.pairing_pass_wifi_spinner_buy);
        buyButton.setOnClickListener(this);

        loginEditText = (EditText) findViewById(R.id.pairing_pass_wifi_et_use_login);
        if (loginEditText != null) {
            // The same watcher is attached to both fields, so editing either one checks the use
            // button again.
            loginEditText.addTextChangedListener(fieldsWatcher);
        }

        passwordEditText = (EditText) findViewById(R.id.pairing_pass_wifi_et_use_password);
        if (passwordEditText != null) {
            passwordEditText.addTextChangedListener(fieldsWatcher);
        }

        useButton = (Button) findViewById(R.id.pairing_pass_wifi_bt_use);
        if (useButton != null) {
            useButton.setOnClickListener(this);
            // Starts disabled; the watcher enables it once both fields hold text, including text
            // set by the prefill below.
            useButton.setEnabled(false);
        }

        rememberCheckBox = (AppCompatCheckBox) findViewById(R.id.pairing_pass_wifi_remember);

        // The prefill reads the credentials that onPairingResultEvent saved after a successful
        // pairing with remember checked.
        if (SettingsConfigManager.getInstance().getPasswifiUsername() != null) {
            loginEditText.setText(SettingsConfigManager.getInstance().getPasswifiUsername());
        }

        if (SettingsConfigManager.getInstance().getPasswifiPassword() != null) {
            passwordEditText.setText(SettingsConfigManager.getInstance().getPasswifiPassword());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a view of this screen each time it returns to the foreground.
        AnalyticsManager.getInstance().logViewItem(this, "ConfigurationPASS", null);
    }

    // -----------------------------------------------------------------------
    // Overridden methods of interface OnClickListener
    // -----------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.pairing_pass_wifi_bt_buy:
                AnalyticsManager.getInstance().logSelectContent("achat_passwifi", null);

                // Without a configured redirect URL the click does nothing, not even the
                // connection step.
                if (SettingsConfigManager.getInstance().getConfig() == null || SettingsConfigManager.getInstance().getConfig().getUrls() == null || SettingsConfigManager.getInstance().getConfig().getUrls().getWifiPassRedirectUrl() == null) {
                    return;
                }

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The thread blocks while waiting for a connection and during a sleep, so
                        // it runs off the UI thread at background priority.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                        WifiNetworkManager manager = WifiNetworkManager.getInstance();

                        // If neither the internet nor the hotspot network is reachable,
                        // connect to the hotspot network first
                        if (ConnectivityChecker.getInstance().globalState != ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET
                                && !DeviceUtils.isConnectedToSsid(manager.wifiManager.getConnectionInfo(), "orange")) {

                            // Shows the status view on the UI thread and makes the buy button
                            // unclickable until the attempt below ends.
                            showPairingStatus(PassWifiActivity.this);

                            // Start pairing and update spinner
                            buyButton.setClickable(false);

                            // Add and pair the hotspot network if it is not configured

                            // Find netId Needed to pair it
                            WifiNetworkManager wifiNetworkManager = WifiNetworkManager.getInstance();
                            // A value of -1 is treated as not found, and an open network entry is
                            // added instead; if that also gives -1, the connection step is skipped
                            // but the sleep and the URL launch still happen.
                            int netId = DeviceUtils.findNetworkId(wifiNetworkManager.wifiManager, "orange");
                            if (netId == -1) {
                                netId = DeviceUtils.addOpenNetwork(wifiNetworkManager.wifiManager, "orange");
                            }

                            if (netId != -1) {

                                // If we're already connected to the hotspot network, skip block
                                WifiInfo wifiInfo = wifiNetworkManager.wifiManager.getConnectionInfo();
                                // Counts as already connected only when the SSID matches, ignoring
                                // surrounding quotes, the supplicant state is COMPLETED and an IP
                                // address is assigned; otherwise it waits for the connection.
                                if (wifiInfo == null || wifiInfo.getSSID() == null || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED
                                        || wifiInfo.getIpAddress() == 0 || !QuoteUtils.equalsIgnoreQuotes("orange", wifiInfo.getSSID())) {
                                    // Blocks this thread until the attempt ends; a non-OK status
                                    // removes the network entry, even one that was already saved,
                                    // and reports the status through the network manager.
                                    PairingHelper$PairingStatus pairingStatus = DeviceUtils.waitForWifiConnection(EvdaLorApp.appContext, wifiNetworkManager.wifiManager, netId, "orange", false);
                                    String statusMessage = "Pairing status = " + pairingStatus;
                                    if (pairingStatus != PairingHelper$PairingStatus.OK) {

                                        wifiNetworkManager.wifiManager.removeNetwork(netId);

                                        wifiNetworkManager.notifyPairingStatus(pairingStatus);
                                    }
                                } else {
                                    AnalyticsManager.getInstance().logTechnicalEvent("pairing_hotspotOrange_WASSUP_ALREADY_CONNECTED", null);

                                }
                            }
                            try {
                                // A fixed 3-second pause runs whether or not the connection
                                // succeeded, before the button becomes clickable again and the
                                // status view is hidden.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                Log.getStackTraceString(e);
                            }

                            // Stop pairing and update spinner
                            buyButton.setClickable(true);
                            runOnUiThread(new HideViewRunnable(PassWifiActivity.this));
                        }

                        try {
                            // Reached on every path through the thread; the URL is read again from
                            // settings and trimmed, and any RuntimeException, such as
                            // ActivityNotFoundException when nothing handles the intent, only
                            // produces an analytics event.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(SettingsConfigManager.getInstance().getConfig().getUrls().getWifiPassRedirectUrl().trim()));
                            startActivity(intent);
                        } catch (RuntimeException e) {
                            AnalyticsManager.getInstance().logTechnicalEvent("crash_action_view_PassWifiActivity", null);


                        }

                    }
                });
                t.start();
                break;

            case R.id.pairing_pass_wifi_bt_use:

                AnalyticsManager.getInstance().logSelectContent("utilisateur_passwifi", null);

                // Pairs with the access point that WifiStateManager holds under SSID "orange",
                // using the typed credentials; the popup is created after pair returns and shown
                // through a runnable on the UI thread.
                WifiAccessPoint passwifiNetwork = WifiStateManager.getInstance().getNetwork("orange");
                WifiNetworkManager.getInstance().pair(passwifiNetwork, loginEditText.getText().toString(), passwordEditText.getText().toString());
                pairingPopup = DeviceUtils.createPairingPopup(this, passwifiNetwork.ssid);
                runOnUiThread(new ShowPassDialogRunnable(PassWifiActivity.this));

                break;
        }
    }

    // -----------------------------------------------------------------------
    // Otto subscribed methods
    // -----------------------------------------------------------------------

    @Subscribe
    public void onPairingResultEvent(PairingResultEvent event) {


        // Credentials are kept only after a successful pairing with remember checked; a failure,
        // or a success without remember, clears both stored values.
        if (event.state == PairingResultEvent.State.PAIRING_OK) {
            if (rememberCheckBox.isChecked()) {
                SettingsConfigManager.getInstance().setPasswifiUsername(loginEditText.getText().toString());
                SettingsConfigManager.getInstance().setPasswifiPassword(passwordEditText.getText().toString());
            } else {
                SettingsConfigManager.getInstance().setPasswifiUsername(null);
                SettingsConfigManager.getInstance().setPasswifiPassword(null);
            }
        } else {
            SettingsConfigManager.getInstance().setPasswifiUsername(null);
            SettingsConfigManager.getInstance().setPasswifiPassword(null);
        }

        // The screen closes only when handlePairingResult returns true; otherwise it stays open.
        if (DeviceUtils.handlePairingResult(this, event, pairingPopup)) {
            finish();
        }
    }

    // ----------------------------------------------------------------------
    // End of Otto subscribed methods
    // ----------------------------------------------------------------------

    // Enables the use button only when both login and password are filled in
    public TextWatcher fieldsWatcher = new TextWatcher() {
        // Both fields are read on every change, whichever one fired, so the button reflects the
        // current contents of both.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = loginEditText.getText();
            boolean editable1Valid = (editable != null) && (editable.length() > 0);
            Editable editable2 = passwordEditText.getText();
            boolean editable2Valid = (editable2 != null) && (editable2.length() > 0);
            useButton.setEnabled(editable1Valid && editable2Valid);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
