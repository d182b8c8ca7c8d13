/*
 * Turns a failed Volley authentication request into a failure report for one session. Unless the
 * failure is a redirect, it shuts down the current authentication session on authService and then
 * notifies it with sessionId and an error kind chosen from the response. A server Date header more
 * than a day away from the device clock takes precedence. Otherwise a non-empty body becomes an
 * invalid-credentials message, and anything else becomes a no-valid-response error. An exception
 * anywhere in this path is reported as an internal error instead.
 */
package auth.mobileconnect;

import com.android.volley.VolleyError;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;

import com.android.volley.Response;

import app.sso.util.SsoUtils;

import java.util.Map;

public final class AuthErrorListener implements Response.ErrorListener {
        public final LowLevelAuthenticationUsingVolley authService;
        public final String sessionId;

        public AuthErrorListener(LowLevelAuthenticationUsingVolley authService, String sessionId) {
            this.authService = authService;
            this.sessionId = sessionId;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // redirects are not reported as failures
                if (error != null && error.getCause() != null) {
                    if (error.getCause().getMessage() != null) {
                        Throwable cause = error.getCause();
                        if (kotlin.text.StringsKt.equals(cause != null ? cause.getMessage() : null, "com.android.volley.RedirectError", true)) {
                            return;
                        }
                    }
                }
                // Shutdown happens before any notification, so listeners see the session already
                // released.
                this.authService.shutdownAndReleaseCurrentAuthenticationSession();

                LowLevelAuthenticationApiErrorData errorData;
                // errorData is assigned only when detectClockSkew returns a value; without a
                // networkResponse the skew check is skipped entirely.
                boolean hasDateIssue =  error != null && error.networkResponse!=null
                        && ( errorData
                        = detectClockSkew(error.networkResponse.headers)) != null;

                if (hasDateIssue) {
                    errorData = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED;
                    errorData.set_message("date_issue");
                    this.authService.notifyAuthenticationFailure(this.sessionId, errorData);
                } else {
                    // The body bytes are decoded as UTF-8 and become the invalid-credentials
                    // message; a null or zero-length body falls through to the no-valid-response
                    // case with an empty message.
                    byte[] networkResponse = error != null && error.networkResponse != null ? error.networkResponse.data : null;
                    if (networkResponse != null && !(networkResponse.length == 0)) {
                        errorData = LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS;
                        errorData.set_message(new String(networkResponse, java.nio.charset.StandardCharsets.UTF_8));
                        this.authService.notifyAuthenticationFailure(this.sessionId, errorData);
                    } else {
                        errorData = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE;
                        errorData.set_message("");
                        this.authService.notifyAuthenticationFailure(this.sessionId, errorData);
                    }
                }
            } catch (Exception e) {
                // Any exception thrown by the steps above, including one from a notification, ends
                // here and is reported with the exception's message.
                LowLevelAuthenticationApiErrorData error2ReturnToClient = LowLevelAuthenticationApiErrorData.LLINTERNALERROR;
                error2ReturnToClient.set_message(e.getMessage());
                authService.notifyAuthenticationFailure(sessionId, error2ReturnToClient);

            }
        }

        // reports a server date more than one day away from the device clock
        private LowLevelAuthenticationApiErrorData detectClockSkew(Map<String, String> headers) {
            String dateHeader = headers.get("date");
            if (dateHeader != null) {
                long serverTime = SsoUtils.parseDateAsEpoch(dateHeader);
                // A parsed value of 0 is skipped. 86,400,000 ms is 24 hours, so a Date header 25
                // hours behind the device gives 90,000,000 and counts as skew, while one 23 hours
                // off does not.
                if (serverTime != 0L && Math.abs(System.currentTimeMillis() - serverTime) > 86400000L) {
                    LowLevelAuthenticationApiErrorData errorData = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED;
                    errorData.set_message("date_issue");
                    return errorData;
                }
            }

            return null;
        }

    }
