/*
 * Callback for reporting which Wi-Fi access point the user picked.
 */
package pairing.ui;

import app.wifi.model.WifiAccessPoint;

public interface PairingCallback {
    void onNetworkSelected(WifiAccessPoint network);
}
