/*
 * Turns the server's reply to a mobile-connect authentication start into either a polling session
 * or an error report for requestId. A JSON body goes through handleAuthStart. It builds a
 * MobileConnectPollingData, hands it to each registered listener, stores it on the shared
 * authenticationApi and then schedules the first poll. A failed request becomes one of three
 * reports: a date_issue error, the server's own code and message via handleErrorResponse, or a
 * generic code-0 error. Exceptions in either callback are caught and reported the same way.
 */
package auth.mobileconnect;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.sso.util.SsoUtils;

public final class AuthStartCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final LowLevelAuthenticationUsingVolley authenticationApi;

    public final LowLevelEnforcementType enforcementType;
    public final String requestId;

    public AuthStartCallback(LowLevelAuthenticationUsingVolley _authenticationApi, String _requestId, LowLevelEnforcementType _enforcementType) {
        this.authenticationApi = _authenticationApi;
        this.requestId = _requestId;
        this.enforcementType = _enforcementType;
    }

    @Override
    public void onResponse(JSONObject response) {
        // An empty location, for example, makes substring throw inside handleAuthStart and ends
        // here as a code-0 error.
        try {
            handleAuthStart(response);
        } catch (Exception e) {
            authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "response error Parsing Exception"));
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            LowLevelAuthenticationApiErrorData lowLevelAuthenticationApiErrorData = null;
            boolean dateIssue = false;
            // Without a network response there are no headers or body, so the clock check is
            // skipped and 'no error to handle' is reported.
            if (volleyError != null && volleyError.networkResponse != null) {
                Map<String, String> headers = volleyError.networkResponse.headers;
                String date = headers.get("date");
                if (date != null) {
                    // A parsed value of 0 skips the check. Otherwise a server date two days off
                    // gives 172800000 ms, which is above the 86400000 ms (24 × 60 × 60 × 1000)
                    // limit.
                    long responseDate = SsoUtils.parseDateAsEpoch(date);
                    // phone clock is more than one day away from the server date
                    if (responseDate != 0L && Math.abs(System.currentTimeMillis() - responseDate) > 86400000L) {
                        lowLevelAuthenticationApiErrorData = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED;
                        lowLevelAuthenticationApiErrorData.set_message("date_issue");
                    }
                }
                dateIssue = lowLevelAuthenticationApiErrorData != null;
            }

            if (dateIssue) {
                authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "date_issue"));
            } else {
                NetworkResponse networkResponse = volleyError != null ? volleyError.networkResponse : null;
                if (networkResponse != null && networkResponse.data != null) {
                    handleErrorResponse(new String(networkResponse.data, Charset.forName("UTF-8")));
                } else {
                    authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "no error to handle"));
                }
            }
        } catch (Exception e) {
            authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "error Parsing Exception"));
        }
    }

    /**
     * A missing field falls back to code 0 or an empty message. A body that is not a JSON object
     * is reported as 'response error JSONException'.
     */
    public final void handleErrorResponse(String errorBody) {
        try {
            JSONObject jsonObjectError = new JSONObject(errorBody);
            String message = jsonObjectError.optString("message", "");
            int code = jsonObjectError.optInt("code", 0);

            MobileConnectErrorData mobileConnectError = new MobileConnectErrorData(code, message);
            authenticationApi.notifyMobileConnectAuthenticationError(requestId, mobileConnectError);
        } catch (JSONException e) {
            authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "response error JSONException"));
        }
    }

    public final void handleAuthStart(JSONObject authStartResponse) {
        if (authStartResponse != null) {
            // Defaults apply when a key is missing: polling delay 8, period 1, long URL format
            // true, and empty location and login.
            int pollingDelay = authStartResponse.optInt("pollingDelay", 8);
            int pollingPeriod = authStartResponse.optInt("pollingPeriod", 1);
            String location = authStartResponse.optString("location", "");
            String login = authStartResponse.optString("givenLogin", "");
            boolean longFormatUrlParameter = authStartResponse.optBoolean("long", true);
            // drop the leading character of the location
            location = location.substring(1);
            // Example: a location of '/abc' is stored as 'abc'.
            MobileConnectPollingData mobileConnectSession = new MobileConnectPollingData(pollingDelay, pollingPeriod, location, login, longFormatUrlParameter);

            // iterate over a snapshot of the registered listeners
            ArrayList<LowLevelMobileConnectAvailableListener> listeners = new ArrayList<>();
            // A listener that registers or unregisters during its callback doesn't change this
            // loop, which walks the copy.
            listeners.addAll(authenticationApi.mobileConnectAvailableListeners);
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                listeners.get(i).onMobileConnectAuthentStart(requestId, mobileConnectSession);
            }
            // The session is stored and the poll scheduled only after every listener returns, so a
            // listener that throws stops both.
            authenticationApi.mobileConnectSession = mobileConnectSession;

            // The poll uses the fixed id 'mcPollingId' and this callback's enforcement type.
            authenticationApi.scheduleMobileConnectPoll(mobileConnectSession.delay, "mcPollingId", enforcementType);
        } else {
            authenticationApi.notifyMobileConnectAuthenticationError(requestId, new MobileConnectErrorData(0, "no response"));
        }
    }
}
