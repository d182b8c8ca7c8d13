/*
 * Long-press handler for an available network row. It logs the same label as a plain click and
 * passes the row's access point to the fragment's callback.
 */
package app.pairing.home.listeners;

import android.view.View;

import com.orange.evdalor.pairing.ui.home.AvailableWifiFragment;

import app.analytics.firebase.AnalyticsManager;
import app.wifi.model.WifiAccessPoint;

public class AvailableWifiLongClickListener implements View.OnLongClickListener {

    public final AvailableWifiFragment fragment;
    public final WifiAccessPoint pairingInfo;

    public AvailableWifiLongClickListener(AvailableWifiFragment fragment, WifiAccessPoint pairingInfo) {
        this.fragment = fragment;
        this.pairingInfo = pairingInfo;
    }

    @Override
    public boolean onLongClick(View view) {
        AnalyticsManager.getInstance().logSelectContent("wifi_clic_dispo", null);
        // callback is read at press time, so it must be set by then.
        fragment.callback.onNetworkSelected(pairingInfo);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

}
