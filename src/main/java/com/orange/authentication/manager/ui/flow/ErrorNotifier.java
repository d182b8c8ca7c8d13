/*
 * Turns authentication failures into a localized message, passes it to the registered listeners
 * and records it for error tracing. reportError resolves a string resource into the shared static
 * LoginAuthenticator.lastErrorMessage, hands that text to the client listener and the
 * mobile-connect listener, copies it into the part of the error object that matches its type, and
 * ends in notifyHighLevelError. executeAuthentication runs before a login step: it either reports
 * a no-identity, airplane-mode or internal state through reportError, or cancels pending requests
 * and runs the supplied action. notifyHighLevelError stores the cancel/error code on the poll task
 * singleton and hands the error to the trace-and-cancel step.
 */
package com.orange.authentication.manager.ui.flow;

import android.content.Context;
import android.view.View;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.NotifierPollTask;
import com.orange.authentication.manager.ui.ButtonStyles;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.MobileConnectActivity;
import com.orange.authentication.manager.ui.TraceErrorAndCancel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorNotifier {

    /**
     * Single shared instance through which callers reach every method; the class keeps no state of
     * its own.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {

        public Companion(){
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor, and
         * the companion field passes null for it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }


        /**
         * A null error throws IllegalArgumentException("error") before anything is reported. The
         * final call to notifyHighLevelError throws NullPointerException unless the error carries
         * a high-level record, so callers must pass errors that have one.
         */
        public final void reportError(Context pContext, ClientAuthenticationApiListener listener,
                                      MobileConnetAvailableApiListener mobileConnectListener,
                                      int error_message_id, ClientAuthenticationApiErrorData error,
                                      int userCancelOrError) {

            if (error != null) {
                Context ctx = pContext;

                // The empty-login resource is formatted with the configured account type as its
                // single argument, so the message names the kind of account expected.
                if (error_message_id == R.string.wass_login_error_empty_login) {
                    if (ctx != null) {
                        String account_type = ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType();

                        Object[] objArray = new Object[]{account_type};
                        LoginAuthenticator.lastErrorMessage = ctx.getString(error_message_id, objArray);
                    } else {
                        LoginAuthenticator.lastErrorMessage = null;
                    }
                } else if(ctx != null) {
                    LoginAuthenticator.lastErrorMessage = ctx.getString(error_message_id);
                } else {
                    LoginAuthenticator.lastErrorMessage = null;
                }

                if (listener != null) {
                    // The listener is called even when the message is null.
                    listener.OnAuthenticationError(LoginAuthenticator.lastErrorMessage);
                }

                if (mobileConnectListener != null) {
                    String err = LoginAuthenticator.lastErrorMessage;
                    // Builds the mobile-connect screen state from fixed visibility flags, the
                    // message, the main title resource and the alert icon taken from the shared
                    // button styler.
                    mobileConnectListener.authentError(new MobileConnectActivity.VisibilityData
                            (View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE,
                                    View.VISIBLE, View.GONE, err, R.string.wass_mc_main_title,
                                    ButtonStyles.styler.getAlertIcon()));
                }

                // Copies the message into the record matching the error type: MC_ERROR into the
                // mobile-connect record, WT_API_ERROR into the low-level record, UI_ERROR into the
                // high-level record, any other type into the user-cancellation record. A missing
                // record is skipped without error.
                if (error.getTypeError() ==
                        ClientAuthenticationApiErrorData.TypeOfError.MC_ERROR) {
                    // The getter is read twice; the throw below fires only if the second read
                    // returns null after the first did not.
                    if (error.getMcError() != null) {
                            ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData auxErr =
                                    error.getMcError();
                        if (auxErr != null) {
                            auxErr.set_message(LoginAuthenticator.lastErrorMessage);
                        } else {
                            throw new NullPointerException();
                        }
                    }

                }else {
                            if (error.getTypeError() ==
                                ClientAuthenticationApiErrorData.TypeOfError.WT_API_ERROR) {
                        if (error.getLowLevelError() != null) {
                            LowLevelAuthenticationApiErrorData auxErr =
                                    error.getLowLevelError();
                            if (auxErr != null) {
                                auxErr.set_message(LoginAuthenticator.lastErrorMessage);
                            }else{
                                throw new NullPointerException();
                            }

                        }

                    } else {
                                // Only reached when the type is neither MC_ERROR nor WT_API_ERROR.
                                if (error.getTypeError() ==
                                    ClientAuthenticationApiErrorData.TypeOfError.UI_ERROR) {
                            if (error.getHighLevelError() != null) {
                                HighLevelAuthenticationApiErrorData auxErr =
                                        error.getHighLevelError();
                                if (auxErr != null) {
                                    auxErr.set_message(LoginAuthenticator.lastErrorMessage);
                                }else{
                                    throw new NullPointerException();
                                }

                            }
                        } else if (error.getUserCancellation() != null) {
                            ClientAuthenticationApiErrorData.UserCancellationData auxErr =
                                    error.getUserCancellation();

                            if (auxErr != null) {
                                auxErr.set_message(LoginAuthenticator.lastErrorMessage);
                            }else{
                                throw new NullPointerException();
                            }

                        }
                    }
                }
                // Runs for every error type after the copy above, so the high-level record ends up
                // holding the same text, and the login stored on LoginAuthenticator is used for
                // tracing.
                notifyHighLevelError(LoginAuthenticator.lastErrorMessage,
                        LoginAuthenticator.userLogin, error, userCancelOrError);

            } else {
                throw new IllegalArgumentException("error");
            }
        }

        /**
         * Null aux or exec throws IllegalArgumentException before anything else runs. Every
         * exception raised inside, including those from reportError, is reported once more as an
         * internal error and then rethrown, so callers see both a traced error and the exception.
         */
        public final void executeAuthentication(String upLogin, Context ctx, ClientAuthenticationApiListener listener,
                                                MobileConnetAvailableApiListener mobileConnectListener,
                                                LoginAuthenticator aux, boolean hasIdentity,
                                                Function0<Unit> exec) {


            if (aux == null) {
                throw new IllegalArgumentException("aux");
            } else if (exec == null) {
                throw new IllegalArgumentException("exec");
            } else {
                try {
                    LowLevelAuthenticationUsingVolley api = aux.getVolley();
                    // When the flag is true the no-identity error is reported with the
                    // invalid-password message and no request is cancelled or started.
                    if (hasIdentity) {
                         ClientAuthenticationApiErrorData.HighLevelError err =
                                 new ClientAuthenticationApiErrorData.HighLevelError
                                         (HighLevelAuthenticationApiErrorData.NOIDENTITY);
                        reportError(ctx, listener, mobileConnectListener, R.string.wass_password_error_invalid,
                                err, ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoIdentity.getValue()
                                );
                    } else {
                        ConnectivityUtils.Companion cu = ConnectivityUtils.Companion;
                        // A null context throws here; the catch below reports it as an internal
                        // error and rethrows it.
                        if (ctx != null) {
                            Context cc = ctx;
                            ClientAuthenticationApiErrorData.HighLevelError err;
                            // Default message; only the airplane-mode branch replaces it.
                            int id = R.string.wass_password_error_invalid;
                            int value;
                            if (cu.isAirplaneModeWithWifiOff(cc)) {
                                err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.AIRPLANEMODE);
                                id = R.string.wass_dialog_airplane_message;
                                value = ClientAuthenticationApiTFFeatures.FeatureEventValue.isAirplaneMode.getValue();
                            } else {
                                // Success path: pending requests are cancelled before exec runs,
                                // so requests that exec starts under these ids are not cancelled
                                // themselves. The stored password is then cleared with a null
                                // argument and no error is reported.
                                if (api != null) {
                                    cancelOngoingRequests(api);
                                    exec.invoke();
                                    LoginAuthenticator.encryptPassword((String) null);
                                    return;
                                }

                                // Reached only when aux has no Volley client; the invalid-password
                                // message is kept and an internal error is reported.
                                err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                                value = ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.getValue();
                            }

                            reportError(ctx, listener, mobileConnectListener,id, err, value);

                        } else {
                            throw new NullPointerException();
                        }
                    }
                } catch (Exception t) {
                    // The caught exception's message, which may be null, becomes the high-level
                    // message, and upLogin rather than the stored login is traced.
                    ClientAuthenticationApiErrorData.HighLevelError err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                    String message = t.getMessage();
                    notifyHighLevelError(message, upLogin, err, ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.getValue());
                    throw t;
                }

            }


        }

        // Cancels every pending authentication request before the next step runs.
        private final void cancelOngoingRequests(LowLevelAuthenticationUsingVolley api) {
            // Each tag is cancelled separately.
            api.cancelOngoingAuthenticationRequest("HighLevelRequestId");
            api.cancelOngoingAuthenticationRequest("SsoOrStoreRequestId");
            api.cancelOngoingAuthenticationRequest("LiveBoxPuloRequestId");
            api.cancelOngoingAuthenticationRequest("mcAuthenticateId");
            api.cancelOngoingAuthenticationRequest("mcAvailableId");
        }


        /**
         * A null err throws IllegalArgumentException("err"), and an err without a high-level
         * record throws NullPointerException before any code is stored or trace made. The message
         * is set before tracing so the traced error already holds the text.
         */
        public final void notifyHighLevelError(String s, String ulogin, ClientAuthenticationApiErrorData err, int userCancelOrError) {
            if (err != null) {
                 HighLevelAuthenticationApiErrorData hl = err.getHighLevelError();
                 if (hl != null) {
                     hl.set_message(s);

                 } else {
                     throw new NullPointerException();
                 }

             NotifierPollTask.getInstance().setUserCancelOrError(userCancelOrError);
             TraceErrorAndCancel.Trace.traceAndCancel(err, ulogin);

             } else {
                 throw new IllegalArgumentException("err");
             }

        }


    }
}
