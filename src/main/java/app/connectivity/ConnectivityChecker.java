/*
 * Decides whether the device really reaches the internet by fetching a test URL read from
 * resources and looking for an expected string in the response body. checkConnexionAndUpdateStatus
 * starts background runnables that write their results back into the public globalState and
 * wifiState fields: a GlobalConnexionChecker for a connected Wi-Fi or mobile network, and a
 * WifiConnexionChecker on Wi-Fi only. checkWifiConnexionSync sends the Wi-Fi request on the
 * calling thread and returns the result. The active network type and bearer come from
 * NetworkStateMonitor's networkInfo, so that monitor must have refreshed it first.
 */
package app.connectivity;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.wifiorange.R;

import app.analytics.AbstractAnalytics;
import app.network.AppInfo;
import app.network.WifiHttpClient;
import app.settings.SettingsConfigManager;
import app.speedtest.http.HttpClientFactory;
import device.id.DeviceIdProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Handler for connectivity.
 */
public class ConnectivityChecker extends AbstractAnalytics {

  public static ConnectivityChecker instance = null;

  /**
   * Built once per instance with the device id and version name; GlobalConnexionChecker reuses it
   * for every global check.
   */
  public OkHttpClient httpClient;
  /**
   * These are read from resources when the class loads, so EvdaLorApp.appContext must be set
   * before first use.
   */
  public static String connectionTestUrl = EvdaLorApp.appContext.getString(R.string.connectivity_test_url);
  public static String expectedContent = EvdaLorApp.appContext.getString(R.string.connectivity_test_content);
  /**
   * Set to TEST_RUNNING before a check thread starts and overwritten by that thread with the
   * result; NetworkStateMonitor also forces both states to IS_NOT_CONNECTED_TO_INTERNET when no
   * network is active.
   */
  public ConnectivityCheckerEvent.State globalState = ConnectivityCheckerEvent.State.UNKNOWN;
  public ConnectivityCheckerEvent.State wifiState = ConnectivityCheckerEvent.State.UNKNOWN;
  /**
   * Zero means no Wi-Fi check has been timestamped yet, which lets the next one run.
   */
  public long lastCheckTime = 0;

  public ConnectivityChecker() {
    super();
    httpClient = HttpClientFactory.createPublicClientBuilder(EvdaLorApp.appContext, DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId(), SettingsConfigManager.getInstance().getVersionName())
      .build();
  }

  /**
   * @return The instance of ConnectivityChecker
   */
  public static synchronized ConnectivityChecker getInstance() {
    if (instance == null) {
      instance = new ConnectivityChecker();
    }
    return instance;
  }

  /**
   * Checks Global and Wi-Fi connection issues asynchronously.
   */
  public void checkConnexionAndUpdateStatus() {
    MRNetworkInfo.ActiveNetworkType networkType = NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType();

    // A null type or any type other than Wi-Fi or mobile starts no check and leaves both states as
    // they are.
    if (networkType == null) {
      return;
    }
    boolean isNetTypeValid = (MRNetworkInfo.ActiveNetworkType.WIFI.equals(networkType) || MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkType));

    if (!isNetTypeValid) {
      return;
    }

    // Check global connectivity
    if (globalState != ConnectivityCheckerEvent.State.TEST_RUNNING) {
      globalState = ConnectivityCheckerEvent.State.TEST_RUNNING;
      Thread thread = new Thread(new GlobalConnexionChecker(this));
      thread.start();
    }

    if (wifiState != ConnectivityCheckerEvent.State.TEST_RUNNING) {
      // Check that a minimum of 5 seconds are passed since last check or trigger a check
      if (wifiState != ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET || lastCheckTime == 0 || (System.currentTimeMillis() - lastCheckTime) >= 5000) {
        // The state is reset and the time stamped even on mobile, where no Wi-Fi thread starts, so
        // wifiState stays UNKNOWN there.
        wifiState = ConnectivityCheckerEvent.State.UNKNOWN;
        lastCheckTime = System.currentTimeMillis();
        // Check Wi-Fi connectivity
        if (networkType.equals(MRNetworkInfo.ActiveNetworkType.WIFI)) {
          wifiState = ConnectivityCheckerEvent.State.TEST_RUNNING;
          Thread thread = new Thread(new WifiConnexionChecker(this));
          thread.start();
        }
      }
    }
  }

  /**
   * Checks "Wi-Fi Only" connection issues synchronously.
   */
  public boolean checkWifiConnexionSync() {
    NetworkStateMonitor networkStateMonitor = NetworkStateMonitor.getInstance();
    MRNetworkInfo networkInfo = networkStateMonitor.networkInfo;

    // Without Wi-Fi details there is nothing to test, so the result is false with an UNKNOWN
    // state.
    if (networkInfo == null || networkInfo.getMRWifiInfo() == null) {
      wifiState = ConnectivityCheckerEvent.State.UNKNOWN;
      return false;
    }

    URL myUrl;
    InputStream inputStream = null;
    HttpURLConnection connexion = null;
    // The current time as a query parameter makes every request URL distinct.
    String apiUrl = connectionTestUrl + "?timestamp=" + System.currentTimeMillis();
    WifiHttpClient wifiHttpClient = new WifiHttpClient(EvdaLorApp.appContext, SettingsConfigManager.getInstance().getVersionName());
    try {
      apiUrl += "&appName=" + AppInfo.appName + "&appVer=7.0.1";
      myUrl = new URL(apiUrl);

      // Construct headers
      HashMap<String, String> httpHeaders = new HashMap<>();
      httpHeaders.put("User-Agent", AppInfo.buildUserAgent(SettingsConfigManager.getInstance().getVersionName()));

      String bearer = NetworkStateMonitor.getInstance().networkInfo.getCurrentBearer();

      httpHeaders.put("PUID", DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId());
      httpHeaders.put("MR_BEARER", bearer);

      connexion = wifiHttpClient.get(myUrl, httpHeaders);
      if (connexion != null) {
        connexion.setUseCaches(false);
        connexion.setDefaultUseCaches(false);
        // A null connection or a status other than 200 falls through to return false and leaves
        // wifiState as it was.
        int statusCode = connexion.getResponseCode();
        if (statusCode == HttpURLConnection.HTTP_OK) {
          inputStream = connexion.getInputStream();
          String response = WifiHttpClient.readAll(inputStream);
          if (response.contains(expectedContent)) {
            wifiState = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET;
            return true;
          } else {
            wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
          }
        }
      }
    } catch (IOException ioError) {
      ioError.getMessage();
      wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
    } finally {
      if (connexion != null) {
        connexion.disconnect();
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException ioException) {
          // Nothing to do.
        }
      }
    }
    return false;
  }
}
