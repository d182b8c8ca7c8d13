/*
 * Runs one Wi-Fi connectivity test on its own background thread: it fetches the connectivity test
 * URL with identifying headers and sets the owner's wifiState to connected only for a 200 response
 * whose body contains the expected content. Every outcome, including failures, is written to
 * wifiState and then posted as a ConnectivityWifiOnlyCheckerEvent, after an initial post of the
 * state at start.
 */
package app.connectivity;

import android.os.Bundle;
import android.os.Process;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;

import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.ConnectivityWifiOnlyCheckerEvent;
import app.network.AppInfo;
import app.network.WifiHttpClient;
import app.settings.SettingsConfigManager;
import device.id.DeviceIdProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Task that checks for WIFI connection issues.
 */
public class WifiConnexionChecker implements Runnable {

  public final ConnectivityChecker owner;

  public WifiConnexionChecker(ConnectivityChecker owner) {
    this.owner = owner;
  }

  /**
   * ConnectivityChecker sets wifiState to TEST_RUNNING before starting this thread, so the first
   * event posted carries TEST_RUNNING.
   */
  @Override
  public void run() {
    // Change current thread priority to background thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    // Send the Wifi state before the check starts.
    MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));

    URL myUrl;
    HttpURLConnection connexion = null;
    InputStream inputStream = null;
    String apiUrl = ConnectivityChecker.connectionTestUrl;
    WifiHttpClient wifiHttpClient = new WifiHttpClient(EvdaLorApp.appContext, SettingsConfigManager.getInstance().getVersionName());

    try {
      // Unlike the synchronous check in ConnectivityChecker, no timestamp parameter is added, so
      // the query starts here with appName.
      apiUrl += "?appName=" + AppInfo.appName + "&appVer=7.0.1";
      myUrl = new URL(apiUrl);

      // Construct headers
      HashMap<String, String> httpHeaders = new HashMap<>();
      httpHeaders.put("User-Agent", AppInfo.buildUserAgent(SettingsConfigManager.getInstance().getVersionName()));

      NetworkStateMonitor networkStateMonitor = NetworkStateMonitor.getInstance();
      // The bearer is read from NetworkStateMonitor's current snapshot when the request is built.
      String bearer = networkStateMonitor.networkInfo.getCurrentBearer();

      httpHeaders.put("PUID", DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId());
      httpHeaders.put("MR_BEARER", bearer);

      connexion = wifiHttpClient.get(myUrl, httpHeaders);

      // A null connection or any status other than 200 counts as not connected.
      if (connexion != null && connexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
        inputStream = connexion.getInputStream();
        String response = WifiHttpClient.readAll(inputStream);
        if (response.contains(ConnectivityChecker.expectedContent)) {
          owner.wifiState = ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET;
          // Send Wifi state when operation finished.
          MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));
        } else {
          owner.wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
          // Send Wifi state when operation finished.
          MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));
        }
      } else {
        owner.wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
        // Send Wifi state when operation finished.
        MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));
      }
    } catch (IOException ioError) {
      ioError.getMessage();
      owner.wifiState = ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET;
      // Send Wifi state when operation finished.
      MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));
    } catch(SecurityException se) {
      // A SecurityException gives UNKNOWN rather than not connected and is logged as a technical
      // analytics event; with message m and no cause the parameter reads m-null.
      Bundle params = new Bundle();
      params.putString("exception", se.getMessage() + "-" + se.getCause());
      AnalyticsManager.getInstance().logTechnicalEvent("crash_protect_request_perm_Android6", params);
      owner.wifiState = ConnectivityCheckerEvent.State.UNKNOWN;
      // Send Wifi state when operation finished.
      MainThreadBus.getInstance().post(new ConnectivityWifiOnlyCheckerEvent(owner.wifiState));
    } finally {
      // The connection is disconnected and the stream closed whatever the outcome; a failure while
      // closing is ignored.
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
  }
}
