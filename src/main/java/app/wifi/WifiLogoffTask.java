/*
 * Signs the device off a Wi-Fi network when run, at background thread priority. If the current
 * connection is to a fixed SSID, it first posts to the logoff URL from resources and waits for the
 * response. It then disconnects and removes the saved network whose SSID matches the one given at
 * construction.
 */
package app.wifi;

import android.net.wifi.WifiManager;
import android.os.Process;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;
import com.orange.evdalor.pairing.WifiNetworkManager;

import app.diag.ota.DeviceUtils;
import app.network.WifiHttpClient;
import app.settings.SettingsConfigManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class WifiLogoffTask implements Runnable {

    public final WifiNetworkManager manager;
    public final String ssid;

    public WifiLogoffTask(WifiNetworkManager manager, String ssid) {
        this.manager = manager;
        this.ssid = ssid;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Portal logoff depends on the current connection, but the disconnect and removal below
        // run in every case, including when the request fails.
        if (DeviceUtils.isConnectedToSsid(manager.wifiManager.getConnectionInfo(), "orange")) {
            // log off from the hotspot portal
            WifiHttpClient httpClient = new WifiHttpClient(EvdaLorApp.appContext, SettingsConfigManager.getInstance().getVersionName());
            HttpURLConnection connection = null;
            try {
                connection = httpClient.post(new URL(EvdaLorApp.appContext.getString(R.string.wispr_logoff_url)), null, null);
                if (connection != null) {
                    connection.connect();
                    // Reading the response code makes the request complete; the code itself is not
                    // used.
                    connection.getResponseCode();
                }
            } catch (IOException e) {
                // logoff failures are ignored
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        // disconnect from wifi
        final WifiManager wifiManager = manager.wifiManager;
        final String ssfinal = DeviceUtils.unquote(ssid); // the sign-out caller hands the quoted WifiInfo SSID

        wifiManager.disconnect();

        // get current network and remove it
        int networkId = DeviceUtils.findNetworkId(wifiManager, ssfinal);

        if (networkId != -1) {
            wifiManager.removeNetwork(networkId);
        }
    }
}
