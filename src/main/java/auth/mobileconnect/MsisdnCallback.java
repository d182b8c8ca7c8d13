/*
 * Handles the reply to a mobile-connect availability check for requestId. A JSON array reply is
 * read by handleMsisdn, which passes the first element's displayMsisdnMC value to each registered
 * listener. An empty, null or malformed reply and every Volley error end in
 * notifyMobileConnectUnavailable instead. The boolean passed with that call is true only for a
 * date_issue or for a message read from the server's error body, and false for the locally made
 * messages.
 */
package auth.mobileconnect;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sso.util.SsoUtils;

public final class MsisdnCallback implements Response.Listener<JSONArray>, Response.ErrorListener {
    public final LowLevelAuthenticationUsingVolley authenticationApi;

    public final String requestId;

    public MsisdnCallback(LowLevelAuthenticationUsingVolley _authenticationApi, String _requestId) {
        this.authenticationApi = _authenticationApi;
        this.requestId = _requestId;
    }

    @Override
    public void onResponse(JSONArray response) {

        // Malformed content throws from handleMsisdn and is reported here, such as a first element
        // that is not an object or lacks displayMsisdnMC.
        try {
            handleMsisdn(response);
        } catch (Exception e) {
            authenticationApi.notifyMobileConnectUnavailable(requestId, "response Parsing Exception", false);

        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            LowLevelAuthenticationApiErrorData lowLevelAuthenticationApiErrorData = null;
            boolean dateIssue = false;
            if (volleyError != null && volleyError.networkResponse != null) {
                Map<String, String> headers = volleyError.networkResponse.headers;
                String date = headers.get("date");
                if (date != null) {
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
                authenticationApi.notifyMobileConnectUnavailable(requestId, "date_issue", true);
            } else {
                NetworkResponse networkResponse = volleyError != null ? volleyError.networkResponse : null;
                // The error body is decoded as UTF-8 and must be a JSON object carrying a message
                // string.
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        JSONObject jsonObjectError = new JSONObject(new String(networkResponse.data, Charset.forName("UTF-8")));
                        // getString throws when message is absent, so a JSON body without it lands
                        // in the JSONException branch below.
                        String message = jsonObjectError.getString("message");

                        authenticationApi.notifyMobileConnectUnavailable(requestId, message, true);
                    } catch (JSONException e) {
                        authenticationApi.notifyMobileConnectUnavailable(requestId, "response error JSONException", false);
                    }
                } else {
                    authenticationApi.notifyMobileConnectUnavailable(requestId, "no error to handle", false);
                }

            }
        } catch (Exception e) {
            authenticationApi.notifyMobileConnectUnavailable(requestId, "error Parsing Exception", false);

        }

    }

    public final void handleMsisdn(JSONArray jsonArrayResponse) throws JSONException {
        if (jsonArrayResponse != null) {
            // isNull also covers an index past the end, so an empty array takes the 'response is
            // empty' branch. Only the first element is ever read.
            if (!jsonArrayResponse.isNull(0)) {
                JSONObject firstElement = jsonArrayResponse.getJSONObject(0);
                String displayMsisdn = firstElement.getString("displayMsisdnMC");

                // iterate over a snapshot of the registered listeners
                ArrayList<LowLevelMobileConnectAvailableListener> listeners = new ArrayList<>();
                listeners.addAll(authenticationApi.mobileConnectAvailableListeners);
                int size = listeners.size();
                // Every listener gets the same requestId and number. A listener change made during
                // a callback doesn't affect the copy being walked.
                for (int i = 0; i < size; i++) {
                    listeners.get(i).onMobileConnectAvailable(requestId, displayMsisdn);
                }
            } else {
                authenticationApi.notifyMobileConnectUnavailable(requestId, "response is empty", false);

            }

        } else {
            authenticationApi.notifyMobileConnectUnavailable(requestId, "no response", false);
        }
    }
}
