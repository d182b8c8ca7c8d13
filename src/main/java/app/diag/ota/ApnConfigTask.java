/*
 * Sends the APN setting request on an AsyncTask worker thread and reports the outcome only through
 * the OtaCallback. doInBackground reads app data, device type and credentials from the
 * ProblemRegistry singleton, builds the query with SsoUtils, POSTs to the SdkConfig configuration
 * URL and maps the HTTP result to onSuccess or onFailure. Every path returns null as the task
 * result. Because the callback is called inside doInBackground, it runs on the worker thread, not
 * the UI thread.
 */
package app.diag.ota;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.orange.labs.diagmobile.sdk.model.DgmConstants$DeviceType;
import com.orange.labs.diagmobile.sdk.utils.DgmApnConfigOtaUtil$Constants$SettingType;

import app.resources.SdkConfig;
import app.diag.model.ProblemRegistry;
import app.diag.util.DigestUtil;

import app.sso.util.SsoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APN code OTA request asynchronous task.<br />
 * A callback is registered in order to fetch the response once a request is made.
 */
public class ApnConfigTask extends AsyncTask<String, String, String> {

    public Context context;
    public String apnPayload;
    public OtaCallback callback;

    /**
     * Fields are only read in doInBackground, so they must be set before execute(), as
     * ApnConfigLauncher.run does.
     */
    public ApnConfigTask(Context context, String apnPayload, OtaCallback callback) {
        this.context = context;
        this.apnPayload = apnPayload;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {

        // Without a callback no request is made, since there would be nowhere to deliver the
        // result.
        if (callback != null) {
            ProblemRegistry registry = ProblemRegistry.getInstance(context);

            // app data
            String appName = registry.appPrefix;
            String appVersion = registry.appVersion;

            // device type, resolved once and kept in the registry
            if (registry.deviceType == null) {
                Context registryContext = registry.context;
                DgmConstants$DeviceType deviceType = DgmConstants$DeviceType.phone;
                try {
                    // If the lookup throws, the phone default from the line above is kept, so the
                    // request still goes out as a non-tablet.
                    deviceType = DeviceUtils.getDeviceType(registryContext);
                } catch (RuntimeException e) {
                    String logMessage = "getDeviceType(...) : exception = " + e;
                }
                registry.deviceType = deviceType;
            }
            // Only tablet_cellular counts as a tablet; phone and every other type pass false to
            // the query builder.
            boolean tablet = registry.deviceType == DgmConstants$DeviceType.tablet_cellular;

            // build query arguments
            String appArguments;
            try {
                // The payload is passed as given and encoded inside buildSettingsQuery; an
                // encoding failure ends the task with param_encode_error before any connection is
                // opened.
                appArguments = SsoUtils.buildSettingsQuery(appName, appVersion, DgmApnConfigOtaUtil$Constants$SettingType.APN.toString(), tablet, apnPayload);
            } catch (UnsupportedEncodingException e) {
                String logMessage = "sendConfigApnOtaAsync(...) : UnsupportedEncodingException = " + e;
                this.callback.onFailure("param_encode_error (" + e + ")");
                return null;
            }

            HttpURLConnection connection = null;
            try {
                String urlSettings = SdkConfig.getInstance(context).getConfigurationUrl(registry);
                // The arguments travel in the query string even though the method is POST; no body
                // is written to the connection.
                URL url = new URL(urlSettings + "?" + appArguments);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                // Both timeouts are in milliseconds; a timeout surfaces as an IOException and is
                // reported as request_exception.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("User-Agent", registry.getUserAgent());
                // When the registry is not resolvable, the task returns before sending anything
                // and reports a failure to the callback. The finally block still runs.
                if (registry.isResolvable()) {
                    if (!registry.getKey().isEmpty()) {
                        connection.setRequestProperty("PUID", registry.getKey());
                    }
                    if (!registry.getMessage().isEmpty()) {
                        connection.setRequestProperty("MR_BEARER", registry.getMessage());
                    }
                    connection.setRequestProperty("Cookie", registry.wassupCookie);
                } else {
                    // not resolvable: no request is sent and a failure is reported
                    this.callback.onFailure("registry_not_resolvable");
                    return null;
                }
                connection.setDoOutput(true);

                connection.getURL().toString();
                connection.getRequestProperties().toString();

                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                // Only 202 counts as success, and the body is handed on unparsed with forceConfig
                // true; any other code, 200 included, takes the error branch.
                if (responseCode == 202) {
                    // success
                    String stringResponse = DigestUtil.readStream(new BufferedInputStream(
                            connection.getInputStream()));

                    // return string
                    this.callback.onSuccess(stringResponse, true);

                } else {
                    // error
                    String debugString = "request_error (" + responseCode + ")";
                    // readStream joins lines without separators, so a multi-line error body
                    // arrives as a single line.
                    String debugMessage = DigestUtil.readStream(new BufferedInputStream(
                            connection.getErrorStream()));

                    // For 500, 503 and 400 the body is parsed for an error status: a 503 whose
                    // status parses to X yields "request_error (503) - X", while an empty status
                    // leaves just "request_error (503)".
                    if (responseCode == 500 || responseCode == 503 || responseCode == 400) {
                        String errorStatus = SsoUtils.parseErrorStatus(debugMessage);
                        if (!TextUtils.isEmpty(errorStatus)) {
                            debugString += " - " + errorStatus;
                        }
                    }
                    // For 404 the raw body is appended instead, giving "request_error (404) -
                    // response = [body]".
                    if (responseCode == 404) {
                        debugString += " - response = [" + debugMessage + "]";
                    }

                    this.callback.onFailure(debugString);
                }
            } catch (IOException e) {
                String logMessage = "sendConfigApnOtaAsync(...) : IOException = " + e;
                // This also covers a malformed URL from SdkConfig and network failures while
                // connecting or reading the response.
                this.callback.onFailure("request_exception (" + e + ")");
            } finally {
                if (connection != null) {
                    // Runs on every exit from the try, including the not-resolvable early return
                    // and the 202 path.
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
