/*
 * Asks the public capabilities endpoint whether the GPRS service is available for this app and
 * device, reporting the answer through OtaCallback. doInBackground takes app name, version, a
 * shortened device id and credential headers from the ProblemRegistry singleton, POSTs to the
 * SdkConfig capabilities URL, parses a 200 JSON body and looks up the GPRS entry with SsoUtils.
 * Every path returns null, and the callback runs on the AsyncTask worker thread.
 */
package app.diag.ota;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.resources.SdkConfig;
import app.diag.model.ProblemRegistry;
import app.diag.util.DigestUtil;

import app.sso.util.SsoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OTA available capabilities request asynchronous task.
 */
public class CapabilitiesFetchTask extends AsyncTask<String, String, String> {

    public Context context;
    public OtaCallback callback;

    public CapabilitiesFetchTask(Context context, OtaCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... params) {

        // A null callback skips the whole request.
        if (callback != null) {
            ProblemRegistry registry = ProblemRegistry.getInstance(context);

            // app data
            String appName = registry.appPrefix;
            String appVersion = registry.appVersion;

            // secure device identifier, limited to its first 8 characters
            String deviceId = registry.getDeviceId();
            // Only the first 8 characters are sent: "abcdefghij" becomes "abcdefgh", while a
            // 5-character id is sent whole.
            if (deviceId.length() >= 8) {
                deviceId = deviceId.substring(0, 8);
            }

            // build query arguments
            String appArguments;
            try {
                // An encoding failure reports param_encode_error and stops before any network
                // access.
                appArguments = SsoUtils.buildAppQuery(appName, appVersion, deviceId);
            } catch (UnsupportedEncodingException e) {
                String logMessage = "getOtaCapabilitiesAsync(...) : UnsupportedEncodingException = " + e;
                this.callback.onFailure("param_encode_error (" + e + ")");
                return null;
            }

            HttpURLConnection connection = null;
            try {
                String urlCapabilities = SdkConfig.getInstance(context).getPublicCapabilitiesUrl();
                URL url = new URL(urlCapabilities + "?" + appArguments);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("User-Agent", registry.getUserAgent());
                // Unlike the APN request, this one has no resolvable check and sends no Cookie;
                // PUID and MR_BEARER are added only when non-empty.
                if (!registry.getKey().isEmpty()) {
                    connection.setRequestProperty("PUID", registry.getKey());
                }
                if (!registry.getMessage().isEmpty()) {
                    connection.setRequestProperty("MR_BEARER", registry.getMessage());
                }
                connection.setDoOutput(true);

                connection.getURL().toString();
                connection.getRequestProperties().toString();

                int responseCode = connection.getResponseCode();
                String responseMessage = connection.getResponseMessage();

                // Success here is 200, not the 202 the APN request expects.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // success
                    String stringResponse = DigestUtil.readStream(new BufferedInputStream(
                            connection.getInputStream()));

                    // An empty 200 body is reported as server_response_empty instead of being
                    // parsed.
                    if (!TextUtils.isEmpty(stringResponse)) {
                        try {
                            // read capabilities
                            JSONObject inputJson = new JSONObject(stringResponse);

                            // Only the GPRS entry is looked at; a null result means the service is
                            // missing from the response and becomes service_not_found (GPRS).
                            CapabilityResult capabilityResult = SsoUtils.findCapability(inputJson, "GPRS");

                            if (capabilityResult != null) {
                                // The capability status fills the first argument and its supported
                                // flag fills the forceConfig slot.
                                this.callback.onSuccess(capabilityResult.status, capabilityResult.supported);
                            } else {
                                this.callback.onFailure("service_not_found (GPRS)");
                            }

                        } catch (JSONException e) {
                            String logMessage = "getOtaCapabilitiesAsync(...) : JSONException = " + e;
                            // A body that is not a JSON object ends as json_error_exception
                            // carrying the parser message.
                            this.callback.onFailure("json_error_exception (" + e + ")");
                        }
                    } else {
                        // empty response
                        this.callback.onFailure("server_response_empty");
                    }

                } else {
                    // error
                    String debugString = "request_error (" + responseCode + ")";
                    String debugMessage = DigestUtil.readStream(new BufferedInputStream(
                            connection.getErrorStream()));

                    // Error codes are reported as in the APN task: 500, 503 and 400 append a
                    // parsed status when one exists, 404 appends the raw body, other codes give
                    // just "request_error (code)".
                    if (responseCode == 500 || responseCode == 503 || responseCode == 400) {
                        String errorStatus = SsoUtils.parseErrorStatus(debugMessage);
                        if (!TextUtils.isEmpty(errorStatus)) {
                            debugString += " - " + errorStatus;
                        }
                    }
                    if (responseCode == 404) {
                        debugString += " - response = [" + debugMessage + "]";
                    }

                    this.callback.onFailure(debugString);
                }
            } catch (IOException e) {
                String logMessage = "getOtaCapabilitiesAsync(...) : IOException = " + e;
                this.callback.onFailure("request_exception (" + e + ")");
            } finally {
                if (connection != null) {
                    // Reached on every exit after the connection is opened, so it is released
                    // whether the request succeeded, failed or threw.
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
