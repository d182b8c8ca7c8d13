/*
 * Logs the device into a hotspot portal on a worker thread and reports the outcome to a
 * ResultReceiver passed in the intent. onHandleIntent first checks that Wi-Fi is associated with
 * the network named orange and that the shared ConnectivityChecker does not already report
 * internet. It then logs in with the stored cookie when AuthenticationManager reports an
 * authenticated user, or else with the username and password extras. Both static login methods
 * post through LoginClient inside a RetryTask and tag the response's stat bundle with a client
 * type.
 */
package com.orange.evdalor.hotspot;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.NotificationCompat;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import com.orange.wifiorange.R;

import app.auth.AuthenticationManager;
import app.connectivity.ConnectivityChecker;
import evdalor.app.login.LoginClient;
import evdalor.app.login.LoginResponse;
import app.analytics.firebase.AnalyticsManager;
import app.retry.RetryTask;
import app.speedtest.http.cookie.CookieManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class HotspotLoginService extends IntentService {

    public HotspotLoginService() {
        super("HotspotLoginService");
    }

    /**
     * Sends the cookie as a Cookie header with no form parameters. The response may be null, which
     * the check before tagging allows for. A bad URL in the string resource throws
     * MalformedURLException to the caller.
     */
    public static LoginResponse loginWithCookie(final LoginClient loginClient, final String cookie)
            throws MalformedURLException {
        URL url = new URL(loginClient.context.getString(R.string.wispr_cookie_login_url));
        // RetryTask is given a count of 3, and isValid accepts only a login result of 1, the same
        // code onHandleIntent sends when Wi-Fi is already online.
        LoginResponse response = new RetryTask<LoginResponse>("loginCookie") {
            @Override
            public LoginResponse attempt() {
                String log = "login url=" + url + " token=" + cookie;
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return loginClient.postLogin(url, headers, null);
            }

            @Override
            public boolean isValid(LoginResponse object) {
                return object.mLoginResult == 1;
            }
        }.retry(3);
        // OI marks the stat bundle as coming from the cookie path, and onHandleIntent forwards
        // this bundle as extra_stat.
        if (null != response && null != response.mStat) {
            response.mStat.putString("stat_clienttype", "OI");
        }
        return response;
    }

    /**
     * Posts the credentials as form parameters with no extra headers, then tags the stats with
     * PASSWIFI in the same way as the cookie path.
     */
    public static LoginResponse loginWithPassword(final LoginClient loginClient, final String username,
                                                  final String password) throws MalformedURLException {
        URL url = new URL(loginClient.context.getString(R.string.wispr_login_url));
        LoginResponse response = new RetryTask<LoginResponse>("login Passwifi") {
            @Override
            public LoginResponse attempt() {
                HashMap<String, String> params = new HashMap<>();
                // With a null username the map stays empty, so postLogin receives no credentials.
                // Otherwise a name like user1 gets the domain suffix appended, and a name already
                // ending in it is sent unchanged.
                if (username != null) {
                    // The user name is sent with its mail domain
                    params.put("UserName", !username.endsWith("@mail.example") ? username + "@mail.example" : username);
                    params.put("Password", password);
                }
                return loginClient.postLogin(url, null, params);
            }

            @Override
            public boolean isValid(LoginResponse object) {
                return object.mLoginResult == 1;
            }
        }.retry(3);
        if (null != response && null != response.mStat) {
            response.mStat.putString("stat_clienttype", "PASSWIFI");
        }
        return response;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so older versions skip this block. The
        // channel id must match the one given to the builder below, or the foreground notification
        // cannot be posted on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String title = getString(R.string.pair_wifi_title);
            String description = getString(R.string.pair_hotspot_title);
            NotificationChannel channel
                    = new NotificationChannel("hotspot_78315", title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "hotspot_78315");
        builder.setOngoing(true);
        builder.setContentTitle(getString(R.string.pairing_orange_hotspot_notif_title));
        builder.setSmallIcon(R.drawable.ic_notif);
        startForeground(78314, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // The receiver is optional. Every send below is guarded, so a caller without one still
        // triggers the login but gets no result.
        final ResultReceiver resultReceiver = intent.getParcelableExtra("extra_receiver");
        final String username = intent.getStringExtra("extra_username");
        final String password = intent.getStringExtra("extra_password");

        String log = "receiver=" + resultReceiver;
        Bundle data = new Bundle();
        Bundle statBundle = new Bundle();

        WifiManager manager = (WifiManager) EvdaLorApp.appContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // getSSID returns the network name wrapped in double quotes, which is why the literal is
        // quoted. A completed supplicant state plus a nonzero IP address means that both
        // association and address assignment are done.
        boolean isConnected = "\"orange\"".equals(info.getSSID()) &&
                info.getSupplicantState() == SupplicantState.COMPLETED && info.getIpAddress() != 0;

        // Off that network, the method reports code 5 with stat key error_non_appaire_hotspot and
        // makes no login attempt.
        if (!isConnected) {
            if (resultReceiver != null) {
                statBundle.putString("stat_key", "error_non_appaire_hotspot");
                data.putBundle("extra_stat", statBundle);
                resultReceiver.send(5, data);
            }
            return;
        }

        ConnectivityCheckerEvent.State wifiState = ConnectivityChecker.getInstance().wifiState;
        // If the device is already online, it reports code 1 and posts no login at all.
        if (ConnectivityCheckerEvent.State.IS_CONNECTED_TO_INTERNET.equals(wifiState)) {
            if (resultReceiver != null) {
                statBundle.putString("stat_key", "success_deja_connecte");
                data.putBundle("extra_stat", statBundle);
                resultReceiver.send(1, data);
            }
            return;
        }

        // Result 2 is kept when neither path runs, meaning the user is not authenticated and a
        // credential is missing. It is also kept when a caught exception interrupts the login.
        LoginResponse loginResponse = new LoginResponse(2, null, null);

        try {

            LoginClient loginClient = new LoginClient(EvdaLorApp.appContext);

            if (AuthenticationManager.getInstance().isAuthenticated()) {
                String cookie = CookieManager.getInstance(EvdaLorApp.appContext).getWassupCookie();
                loginResponse = loginWithCookie(loginClient, cookie);
            } else if (password != null & username != null) {
                loginResponse = loginWithPassword(loginClient, username, password);
            }

            if (loginResponse != null) {
                statBundle = loginResponse.mStat;
            }

        } catch (SecurityException exception) {
            // The exception's message and cause go to analytics. The error key is written into the
            // stat bundle created above, because the reassignment from the response is never
            // reached.
            log = "Bug that can appear in 6.0.0: " + exception;
            Bundle crashBundle = new Bundle();
            crashBundle.putString("exception", exception.getMessage() + "-" + exception.getCause());
            AnalyticsManager.getInstance()
                    .logTechnicalEvent("crash_protect_request_perm_Android6", crashBundle);
            statBundle.putString("key", "error_crash_protect_request_perm_Android6");
        } catch (MalformedURLException e) {
            // The login URLs are settings
        }

        log = "login response=" + loginResponse;
        if (resultReceiver != null) {
            // The login result code becomes the receiver's result code. A null response from a
            // login method is reported as code 2 with no data bundle.
            if (loginResponse != null) {
                data.putString("extra_message", loginResponse.mMessage);
                data.putBundle("extra_stat", statBundle);
                resultReceiver.send(loginResponse.mLoginResult, data);
            } else {
                resultReceiver.send(2, null);
            }
        }
    }
}
