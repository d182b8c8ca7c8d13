package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.AvailableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import app.wifi.model.WifiAccessPoint;

/**
 * Forwards a tap on an available network to the fragment's listener, with the access point
 * captured at construction.
 */
public class AvailableWifiClickListener implements View.OnClickListener {

    public final AvailableWifiFragment fragment;
    public final WifiAccessPoint pairingInfo;

    public AvailableWifiClickListener(AvailableWifiFragment fragment, WifiAccessPoint pairingInfo) {
        this.fragment = fragment;
        this.pairingInfo = pairingInfo;
    }

    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo", null);
        // fragment.callback is read at click time, so it must be set before the row can be tapped.
        fragment.callback.onNetworkSelected(pairingInfo);
    }
}
