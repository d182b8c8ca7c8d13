package com.orange.evdalor.pairing.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.orange.monreseau.pairing.ui.privateconnexion.PairingPrivateConnectionActivity;
import com.orange.wifiorange.R;

import app.wifi.WifiStateManager;
import app.wifi.model.WifiAccessPoint;
import evdalor.app.EvdaLorBaseActivity;
import pairing.ui.PairingCallback;

/**
 * Wi-Fi lists: in-range networks, then registered networks out of range. A selected network is
 * handed to the pairing flow through WifiStateManager.currentNetwork.
 */
public class PairingHomeActivity extends EvdaLorBaseActivity implements PairingCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pairing_home_activity);
        setupToolbar(R.id.pairing_toolbar, R.string.pair_wifi_title);
    }

    @Override
    public void onNetworkSelected(WifiAccessPoint network) {
        WifiStateManager.getInstance().currentNetwork = network;
        startActivity(new Intent(this, PairingPrivateConnectionActivity.class));
    }
}
