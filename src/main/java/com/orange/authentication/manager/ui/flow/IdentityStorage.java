/*
 * Wraps the identity storage, fingerprint and account-listing calls of the Volley-based low-level
 * API so that their failures are reported instead of propagated. Each method builds a new
 * LowLevelAuthenticationUsingVolley from the context and the configuration's low-level settings,
 * makes one call, and on any exception creates a HighLevelError of a category (internal, local
 * storage or shared storage) and passes it to reportStorageError. That helper sets the message,
 * stores the internal-error code on the poll task singleton and traces the error with the login.
 * Most methods throw IllegalArgumentException("conf") for a null configuration; the two listing
 * methods return null instead, and getUserAgent accepts it. Failed lookups yield false or null.
 */
package com.orange.authentication.manager.ui.flow;

import android.content.Context;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.NotifierPollTask;
import com.orange.authentication.manager.ui.TraceErrorAndCancel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IdentityStorage {

    /**
     * Single shared instance through which callers reach every method; nothing is kept between
     * calls.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {

        public Companion(){
        }

        /**
         * The marker argument is ignored and only delegates to the no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A null login throws inside the try and is caught like any other failure, so false means
         * either no fingerprint or a failed check, and in the failure case an internal error has
         * already been traced with the login.
         */
        public final boolean isFingerprintAvailable(ClientAuthenticationApiConfigurationImpl conf,
                                                    String loginToTest, Context context) {
            ClientAuthenticationApiErrorData.HighLevelError err;
            if (conf != null) {
                try {
                    LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration());
                    if (loginToTest != null) {
                        return api.isFingerPrintAvailable(loginToTest);
                    } else {
                        throw new NullPointerException();
                    }

                } catch (Exception e) {
                    err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                    String message = e.getMessage();
                    reportStorageError(message, loginToTest, err);
                    return false;
                }

            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * Behaves like isFingerprintAvailable, except the failure is traced without a login.
         */
        public final boolean isLocallyConnected(String mLastLogin, Context context,
                                                ClientAuthenticationApiConfigurationImpl conf) {
            ClientAuthenticationApiErrorData.HighLevelError err;
            if (conf != null) {
                try {
                    LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration());
                    if (mLastLogin != null) {
                        return api.isLocalyConnected(mLastLogin);
                    } else {
                        throw new NullPointerException();
                    }
                } catch (Exception e) {
                    err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                    String message = e.getMessage();
                    reportStorageError(message, null, err);
                    return false;
                }
            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * The login is passed through without a null check; any failure is reported as a
         * local-storage error and the method falls through to return null.
         */
        public final LowLevelAuthenticationIdentity loadIdentity(ClientAuthenticationApiConfigurationImpl conf, Context context, String login) {
            ClientAuthenticationApiErrorData.HighLevelError err;
            if (conf != null) {
                try {
                    return new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).getStoredIdentity(login);
                } catch (Exception e) {
                    err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, login, err);
                }
            } else {
                throw new IllegalArgumentException("conf");
            }



            // Reached only after a caught exception, since the try block returns on success.
            return null;
        }

        /**
         * Same pattern as loadIdentity for the most recently stored identity, with the failure
         * traced without a login.
         */
        public final LowLevelAuthenticationIdentity loadLastIdentity(ClientAuthenticationApiConfigurationImpl conf, Context context) {
            ClientAuthenticationApiErrorData.HighLevelError err;
            if (conf != null) {
                try {
                    return new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).getLastStoredIdentity();
                } catch (Exception e) {

                    err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, (String) null, err);
                }

            } else {
                throw new IllegalArgumentException("conf");
            }
            return null;

        }

        /**
         * An analytics event is tracked before the cookie is written, so if tracking throws the
         * cookie is not written. A null context throws inside the try and is reported as an
         * internal error. The traced login comes from the identity's user-given login, not from
         * the login argument.
         */
        public final void storeNewCookie(ClientAuthenticationApiConfigurationImpl conf, Context context,
                                         LowLevelAuthenticationIdentity identity, String login) {
            if (conf != null) {
                try {
                    AnalyticsEvent.EventParameters params = new AnalyticsEvent.EventParameters();
                    // The event carries only the new_cookie key, named from the enum constant,
                    // with an empty string as its value.
                    params.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.new_cookie.name(), "");
                    AnalyticsEvent.helper helper = AnalyticsEvent.helper;
                    AnalyticsEvent.EventNewCookie eventNewCookie = new AnalyticsEvent.EventNewCookie(params);
                    if (context != null) {
                        helper.trackEvent(eventNewCookie, context);
                        new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).setNewCookieValueForIdentity(identity, login);
                    } else {
                        throw new NullPointerException();
                    }
                } catch (Exception e) {
                    ClientAuthenticationApiErrorData.HighLevelError err =
                            new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                    String message = e.getMessage();
                    String identLogin = identity != null ? identity.getUserGivenLogin() : null;
                    reportStorageError(message, identLogin, err);
                }

            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * A null login is reported as an internal error rather than thrown to the caller.
         */
        public final void removeFingerprint(ClientAuthenticationApiConfigurationImpl conf, String login, Context context) {
            if (conf != null) {
                try {
                    LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration());

                    if (login != null) {
                        api.removeFingerPrintAccount(login);
                    } else {
                        throw new NullPointerException();
                    }

                } catch (Exception e) {
                    ClientAuthenticationApiErrorData.HighLevelError err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                    String message = e.getMessage();
                    reportStorageError(message, login, err);
                }

            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * The shared SSO identity is removed first and the fingerprint only afterwards; if the
         * first removal throws, the fingerprint stays and a shared-storage error is reported.
         * removeFingerprint catches its own failures, so those are reported as internal errors and
         * do not reach this catch.
         */
        public final void removeSharedIdentity(ClientAuthenticationApiConfigurationImpl conf, Context context, String login) {
            if (conf != null) {
                try {
                    new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).removeSsoIdentity(login);
                    this.removeFingerprint(conf, login, context);
                } catch (Exception e) {
                    ClientAuthenticationApiErrorData.HighLevelError err =
                            new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.SHAREDSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, login, err);
                }
            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * Failures are reported as local-storage errors; the caller gets no signal of success or
         * failure.
         */
        public final void deleteStoredIdentity(ClientAuthenticationApiConfigurationImpl conf, Context context, String login) {
            if (conf != null) {
                try {
                    new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).removeStoredIdentity(
                            login);
                }catch (Exception e){
                    ClientAuthenticationApiErrorData.HighLevelError err =
                            new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, login, err);
                }

                return;
            } else {
                throw new IllegalArgumentException("conf");
            }
        }

        /**
         * The poll task receives the internal-error code for every category, so local- and
         * shared-storage failures look the same there; only the traced error object differs. An
         * error without a high-level record throws NullPointerException before any code is set.
         */
        private final void reportStorageError(String error, String login, ClientAuthenticationApiErrorData err) {

            HighLevelAuthenticationApiErrorData hl = err.getHighLevelError();
            if (hl != null) {
                hl.set_message(error);
                NotifierPollTask.getInstance().setUserCancelOrError
                        (ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.getValue());
                TraceErrorAndCancel.Trace.traceAndCancel(err, login);

            } else {
                throw new NullPointerException();
            }
        }

        /**
         * A null configuration or context returns null with nothing reported, while a failed read
         * returns null after a shared-storage report, so null alone does not tell the caller which
         * case occurred.
         */
        public final String[] listSsoAccounts(ClientAuthenticationApiConfigurationImpl conf, Context context) {
            if (conf != null && context != null) {
                try {
                    return new LowLevelAuthenticationUsingVolley(context, conf.getLowLevelConfiguration()).getEmailsOrTelsOfSsoIdentities();
                } catch (Exception e) {

                    ClientAuthenticationApiErrorData.HighLevelError err = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.SHAREDSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, (String) null, err);
                }
            }
            return (String[]) null;

        }

        /**
         * Same contract as listSsoAccounts, but over locally stored identities, with failures
         * reported as local-storage errors.
         */
        public final String[] listStoredAccounts(ClientAuthenticationApiConfigurationImpl conf, Context context) {
            if(conf != null && context != null) {
                try {
                    return new LowLevelAuthenticationUsingVolley(context,
                            conf.getLowLevelConfiguration()).getEmailsOrTelsOfStoredIdentities();
                } catch (Exception e) {
                    ClientAuthenticationApiErrorData.HighLevelError err =
                            new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.LOCALSTORAGE);
                    String message = e.getMessage();
                    reportStorageError(message, (String) null, err);
                }
            }
            return (String[]) null;

        }

        /**
         * A null configuration passes a null low-level configuration to the constructor. The
         * client is built before the context check, so a null context reaches the constructor
         * first; either failure is reported as an internal error and null is returned.
         */
        public final String getUserAgent(ClientAuthenticationApiConfigurationImpl conf, Context context){

            try {
                LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(context,
                        conf  == null? null: conf.getLowLevelConfiguration());
                if (context != null) {
                    return api.getUserAgent(context);
                    }
                else{
                    throw new NullPointerException();
                    }

            } catch (Exception e) {
                ClientAuthenticationApiErrorData.HighLevelError err =
                        new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
                String message = e.getMessage();
                reportStorageError(message, (String) null, err);
                return null;
            }

        }



    }
}
