/*
 * Drives sign-in for accounts already stored for SSO. Depending on the enforcement and SSO
 * configurations, a chosen account goes to a direct SSO login, to a biometric prompt, or to the
 * login screen after a mobile-connect availability check. Each entry point first writes the chosen
 * identifier into the static lastSelection, and later steps read it back from there, so the value
 * is shared by all instances. The nested AccountsHelper builds the account list from
 * IdentityStorage, filtering to phone numbers when only those are allowed, and counts email or
 * phone-number accounts. Removal goes either through clearSsoSession or through SsoFlow.
 */
package com.orange.authentication.manager.ui.flow;

import android.content.Context;
import android.os.Bundle;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelUtils;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiEnforcementConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiSsoConfiguration;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.NotifierPollTask;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.ContextProvider;
import com.orange.authentication.manager.ui.LoginState;
import com.orange.authentication.manager.ui.biometric.BiometricAuthenticator;
import com.orange.authentication.manager.ui.biometric.BiometricSupport;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This instance is passed as an argument to each LoginAuthenticator and BiometricAuthenticator it
 * creates.
 */
public final class SsoLoginManager implements ContextProvider {
    /**
     * Configuration given by the creator. Several helpers below read the global configuration from
     * ClientAuthenticationApiImplTwoScreen instead.
     */
    public final ClientAuthenticationApiConfigurationImpl configuration;
    public final Context context;
    public final MobileConnetAvailableApiListener mobileConnectAvailableListener;
    public final ClientAuthenticationApiListener client;
    /**
     * Identifier most recently chosen through any entry point. It stays null until one runs, and
     * the private steps and getSelectedAccount throw an uninitialized-property exception when they
     * find it null.
     */
    public static String lastSelection;
    /**
     * Shared helper instance that loginWithSso uses for its validity check.
     */
    public static final AccountsHelper accountsHelper = new AccountsHelper(null);

    /**
     * All four arguments are required. The first null one, in the order ctx, conf, listener,
     * client, raises an exception before any field is set.
     */
    public SsoLoginManager(Context ctx, ClientAuthenticationApiConfigurationImpl conf, MobileConnetAvailableApiListener mobileConnectAvailableListener, ClientAuthenticationApiListener client) {
        if (ctx == null) {
            Intrinsics.checkNotNullParameter(null, "ctx");
            throw null;
        } else if (conf == null) {
            Intrinsics.checkNotNullParameter(null, "conf");
            throw null;
        } else if (mobileConnectAvailableListener == null) {
            Intrinsics.checkNotNullParameter(null, "mobileConnectAvailableListener");
            throw null;
        } else if (client == null) {
            Intrinsics.checkNotNullParameter(null, "client");
            throw null;
        } else {
            this.context = ctx;
            this.configuration = conf;
            this.mobileConnectAvailableListener = mobileConnectAvailableListener;
            this.client = client;
        }
    }

    // Getters
    public Context getContext() {
        return this.context;
    }

    /**
     * Deletes the stored SSO data of the given identifier.
     *
     * @param givenTelOrEmail is the selected identifier
     */
    public final void clearSsoSession(String givenTelOrEmail) {
        // A null identifier raises an exception before any storage is touched.
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        }

        // compute the Sso cookie value associated to the givenTelOrEmail
        String cookieValue = null;
        // get cookieValue before deletion
        LowLevelAuthenticationIdentity identity = IdentityStorage.companion.loadIdentity(this.configuration, this.context, givenTelOrEmail);
        if (identity != null) {
            cookieValue = identity.getCookieValue();
        }

        // The shared copy is removed first, then the locally stored copy.
        IdentityStorage.companion.removeSharedIdentity(this.configuration, this.context, givenTelOrEmail);
        IdentityStorage.companion.deleteStoredIdentity(this.configuration, this.context, givenTelOrEmail);

        // The extra process is taken from the global configuration, not from this.configuration.
        ClientAuthenticationApiConfigurationImpl configurationCompat = ClientAuthenticationApiImplTwoScreen.getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configurationCompat, "ClientAuthenticationApiI…Screen.getConfiguration()");
        ClientAuthenticationApiExtraProcess extraProcess = configurationCompat.getExtraProcess();
        // Without an extra process nothing further happens. Otherwise it runs on a new thread and
        // this method returns at once.
        if (extraProcess != null) {
            new ExtraProcessThread(extraProcess, givenTelOrEmail, cookieValue).start();
        }
    }

    /**
     * Starts the direct SSO login for lastSelection without re-authentication. loginWithSso passes
     * the device's real tablet state as the flag here. The authenticator receives null as its
     * selection argument, unlike loginWithBiometric, which passes the selection.
     */
    private final void openLoginFragment(boolean isTabletDeviceFlow) {
        LoginAuthenticator authenticator = new LoginAuthenticator(this.configuration, (String) null, this.context, this.client, isTabletDeviceFlow, this);
        String selection = SsoLoginManager.lastSelection;
        // Only loginWithSso calls this, after it has set lastSelection.
        if (selection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
            throw null;
        }
        AuthenticationApi.Launcher.loginWithSso(this.client, authenticator, selection, this.context);
    }

    /**
     * Records the selection and builds a LoginAuthenticator with both the real tablet state and
     * the requested flow flag. It then has the launcher check mobile-connect availability, passing
     * the listener given at construction.
     */
    public final void openLoginScreen(String givenTelOrEmail, boolean isTabletDeviceFlow) {
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        }
        // Because givenTelOrEmail was null-checked, the reads of lastSelection below find null
        // only if other code clears it in between.
        lastSelection = givenTelOrEmail;
        boolean isTabletDevice = ClientAuthenticationApiImplTwoScreen.isTabletDevice(this.context);
        String selection = lastSelection;
        if (selection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
            throw null;
        }
        LoginAuthenticator authenticator = new LoginAuthenticator(this.configuration, this.context, this.mobileConnectAvailableListener, selection, isTabletDevice, isTabletDeviceFlow, this);
        AuthenticationApi.Launcher launcher = AuthenticationApi.Launcher;
        MobileConnetAvailableApiListener listener = this.mobileConnectAvailableListener;
        String checkedSelection = lastSelection;
        if (checkedSelection != null) {
            launcher.checkMobileConnectAvailable(listener, authenticator, checkedSelection, this.context, this.configuration);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
            throw null;
        }
    }

    /**
     * Fills defaults for omitted trailing arguments. Bit 2 of mask means isTabletDeviceFlow
     * becomes true, and bit 4 means showForcedUpdateMsg becomes false. The marker is ignored. For
     * example, mask 6 calls loginWithSso(id, true, false) whatever booleans were passed.
     */
    public static void loginWithSso$default(SsoLoginManager manager, String givenTelOrEmail, boolean isTabletDeviceFlow, boolean showForcedUpdateMsg, int mask, Object marker) {
        manager.loginWithSso(givenTelOrEmail, (mask & 2) != 0 ? true : isTabletDeviceFlow, (mask & 4) != 0 ? false : showForcedUpdateMsg);
    }

    /**
     * Entry point that follows the enforcement configuration rather than the SSO configuration. It
     * uses biometrics only in STANDARD_MODE_MC_FP_PWD and otherwise opens the login screen.
     */
    public final void startLogin(String givenTelOrEmail, boolean isTabletDeviceFlow) {
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        }
        lastSelection = givenTelOrEmail;

        AnalyticsEvent.EventParameters parameters = new AnalyticsEvent.EventParameters();
        Bundle bundle = parameters.getBundle();

        String key = ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name();
        ConnectivityUtils.Companion companion = ConnectivityUtils.Companion;
        String selection = lastSelection;
        if (selection != null) {
            bundle.putString(key, companion.getLoginType(selection));
            // In this mode, when biometrics are usable for the account, it shows the prompt with
            // password usage and the forced-update flag always true. With any other mode, or when
            // biometrics are unavailable, control falls through to openLoginScreen.
            if (ClientAuthenticationApiEnforcementConfiguration.STANDARD_MODE_MC_FP_PWD == configuration.getEnforcementConfiguration()) {
                selection = lastSelection;
                if (selection != null) {
                    if (this.isBiometricLoginAvailable(selection)) {
                        selection = lastSelection;
                        if (selection != null) {
                            loginWithBiometric(selection, isTabletDeviceFlow, true, BiometricAuthenticator.Usage.PWD);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                        throw null;
                    }
                }
            }
            selection = lastSelection;
            if (selection != null) {
                openLoginScreen(selection, isTabletDeviceFlow);
                return;
            }
        }
        // Reached only when lastSelection was read back as null.
        Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
        throw null;
    }

    /**
     * True only when the device supports biometrics and fingerprint login is stored as available
     * for this identifier. Device support is checked first, so the storage lookup is skipped when
     * it is missing.
     */
    public final boolean isBiometricLoginAvailable(String givenTelOrEmail) {
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        } else {
            return BiometricSupport.companion.isAvailable(this.context) && IdentityStorage.companion.isFingerprintAvailable(this.configuration, givenTelOrEmail, this.context);
        }
    }

    /**
     * Logs in with the selected SSO account, re-authenticating according to the SSO configuration
     * when the account is not locally connected.
     *
     * @param givenTelOrEmail is the selected account
     */
    public final void loginWithSso(String givenTelOrEmail, boolean isTabletDeviceFlow, boolean showForcedUpdateMsg) {
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        } else {
            lastSelection = givenTelOrEmail;

            // Records this interaction with the notifier poll task, then recomputes its logging
            // frequency, in that order.
            NotifierPollTask.getInstance().recordInteractionLogging();
            NotifierPollTask.getInstance().computeInteractionLoggingFrequency();

            AnalyticsEvent.EventParameters parameters = new AnalyticsEvent.EventParameters();
            Bundle bundle = parameters.getBundle();

            // The login type of the selection becomes the identifier value of the one-account
            // re-authentication analytics event, which is tracked on the application context.
            String key = ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name();
            ConnectivityUtils.Companion companion = ConnectivityUtils.Companion;
            String selection = lastSelection;
            if (selection != null) {
                bundle.putString(key, companion.getLoginType(selection));
                AnalyticsEvent.EventReauth1Compte event = new AnalyticsEvent.EventReauth1Compte(parameters);
                Context applicationContext = this.context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "ctx.applicationContext");
                AnalyticsEvent.helper.trackEvent(event, applicationContext);
                // The real tablet state is used only by the direct SSO path at the end.
                boolean isTabletDevice = ClientAuthenticationApiImplTwoScreen.isTabletDevice(this.context);
                // A locally connected account, or the NO_RE_AUTHENTICATION configuration, goes
                // straight to openLoginFragment. Otherwise RE_AUTHENTICATION_WITH_MC_OR_PWD opens
                // the login screen. RE_AUTHENTICATION_WITH_FP_OR_MC_OR_PWD tries biometrics with
                // SSO usage and falls back to the login screen.
                if (!AccountsHelper.isSsoAccountValid(SsoLoginManager.accountsHelper, givenTelOrEmail, this.context, this.configuration) && ClientAuthenticationApiSsoConfiguration.NO_RE_AUTHENTICATION != this.configuration.getSsoConfiguration()) {
                    if (ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_MC_OR_PWD == this.configuration.getSsoConfiguration()) {
                        selection = lastSelection;
                        if (selection != null) {
                            openLoginScreen(selection, isTabletDeviceFlow);
                            return;
                        }
                    } else if (ClientAuthenticationApiSsoConfiguration.RE_AUTHENTICATION_WITH_FP_OR_MC_OR_PWD == this.configuration.getSsoConfiguration()) {
                        selection = lastSelection;
                        if (selection != null) {
                            if (this.isBiometricLoginAvailable(selection)) {
                                selection = lastSelection;
                                if (selection != null) {
                                    loginWithBiometric(selection, isTabletDeviceFlow, showForcedUpdateMsg, BiometricAuthenticator.Usage.SSO);
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                                throw null;
                            }
                            selection = lastSelection;
                            if (selection != null) {
                                openLoginScreen(selection, isTabletDeviceFlow);
                                return;
                            }
                        }
                    } else {
                        // Any other SSO configuration ends here without starting a login, after
                        // the analytics event has already been sent.
                        return;
                    }

                    // Reached only when lastSelection was read back as null in one of the two
                    // branches above.
                    Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                    throw null;
                }

                this.openLoginFragment(isTabletDevice);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                throw null;
            }
        }
    }

    /**
     * Creates a {@link BiometricAuthenticator} instance for the given usage and shows its prompt.
     */
    public final void loginWithBiometric(String givenTelOrEmail, boolean isTabletDeviceFlow, boolean showForcedUpdateMsg, BiometricAuthenticator.Usage usage) {
        // A null identifier or usage raises an exception before lastSelection changes. The
        // LoginAuthenticator receives the device's real tablet state, while the caller's
        // isTabletDeviceFlow goes to the BiometricAuthenticator with the usage and forced-update
        // flag.
        if (givenTelOrEmail == null) {
            Intrinsics.checkNotNullParameter(null, "givenTelOrEmail");
            throw null;
        } else if (usage == null) {
            Intrinsics.checkNotNullParameter(null, "usage");
            throw null;
        } else {
            lastSelection = givenTelOrEmail;

            boolean isTabletDevice = ClientAuthenticationApiImplTwoScreen.isTabletDevice(this.context);
            String selection = lastSelection;
            if (selection == null) {
                Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                throw null;
            }
            LoginAuthenticator authenticator = new LoginAuthenticator(this.configuration, selection, this.context, this.client, isTabletDevice, this);
            String promptSelection = lastSelection;
            if (promptSelection == null) {
                Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                throw null;
            }
            // The prompt is requested right away on the new authenticator, and no reference to it
            // is kept here.
            new BiometricAuthenticator(usage, this.context, authenticator, promptSelection, this, null, isTabletDeviceFlow, showForcedUpdateMsg).showBiometricPrompt();
        }
    }

    /**
     * Removes the given SSO account.
     *
     * @param ssoAccount is the concerned identifier.
     */
    public final void removeSsoAccount(String ssoAccount) {
        // Unlike clearSsoSession, this hands the whole disconnection to SsoFlow and starts no
        // extra process itself.
        if (ssoAccount == null) {
            Intrinsics.checkNotNullParameter(null, "ssoAccount");
            throw null;
        } else {
            SsoFlow.Companion.disconnectSso(ssoAccount, this.context, this.configuration);
        }
    }

    /**
     * Returns the raw static value, null before any entry point has run. getSelectedAccount is the
     * variant that throws instead.
     */
    public static final String getLastSelection() {
        return lastSelection;
    }

    /**
     * Holds no state. Its account lookups use the global configuration, except the validity check,
     * which takes a configuration as an argument.
     */
    public static final class AccountsHelper {

        public AccountsHelper() {
        }

        /**
         * The marker is ignored; the static field above passes null.
         */
        public AccountsHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Lists the SSO accounts with their fingerprint availability and local connection state.
         *
         * @param ctx the context used to read the stored accounts
         * @return the list of account states.
         */
        public final List<LoginState> getAccounts(Context ctx) {
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(null, "ctx");
                throw null;
            } else {
                ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
                String[] accounts = IdentityStorage.companion.listSsoAccounts(conf, ctx);
                ArrayList<LoginState> loginStates = new ArrayList<>();
                // A null or empty stored list yields an empty list, never null. The entries keep
                // the storage order.
                if (accounts != null && accounts.length > 0) {
                    int index = 0;
                    for (int count = accounts.length; index < count; ++index) {
                        int fingerprintFlag = getFingerprintFlag(accounts[index], ctx);
                        // contains is a 0/1 inclusion flag. An account is kept unless the
                        // configuration allows phone-number login only and the account is not an
                        // MSISDN for the configured country header. For example, an email address
                        // is dropped in phone-only mode and kept otherwise.
                        int contains = 1;
                        if (conf.hasPhoneNumberLoginOnly()) {
                            LowLevelUtils.Companion utils = LowLevelUtils.Companion;
                            String account = accounts[index];
                            Intrinsics.checkNotNullExpressionValue(conf, "conf");
                            String countryHeader = conf.getCountryHeader();
                            Intrinsics.checkNotNullExpressionValue(countryHeader, "conf.countryHeader");
                            if (!utils.isMsisdn(account, countryHeader)) {
                                contains = 0;
                            }
                        }

                        if (contains != 0) {
                            String login = accounts[index];
                            String account = accounts[index];
                            Intrinsics.checkNotNullExpressionValue(conf, "conf");
                            boolean userLocallyConnected = checkAccount(account, ctx, conf);
                            // Each entry gets the login, the 0/1 fingerprint flag and the local
                            // connection state. The last two constructor flags are always false
                            // here.
                            loginStates.add(new LoginState(login, fingerprintFlag, userLocallyConnected, false, false));
                        }
                    }
                }

                return loginStates;
            }
        }

        /**
         * Returns 1 if fingerprint login is available for the given account, 0 otherwise.
         *
         * @param ctx the context used to read the stored data
         */
        private final int getFingerprintFlag(String account, Context ctx) {
            // Maps the stored availability to 1 or 0 for LoginState's int field, which
            // AccountDiffCallback compares.
            IdentityStorage.Companion storage = IdentityStorage.companion;
            ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
            Intrinsics.checkNotNullExpressionValue(conf, "ClientAuthenticationApiI…Screen.getConfiguration()");
            return storage.isFingerprintAvailable(conf, account, ctx) ? 1 : 0;
        }

        /**
         * Counts number of user accounts saved in the SDK. Filtering emails or phone numbers.
         *
         * @param isEmail true to count email accounts, false to count msisdn accounts
         * @param ctx the context used to read the stored accounts
         */
        public final int countAccounts(boolean isEmail, Context ctx) {
            // Counts over the list getAccounts has already filtered, so the phone-only filter
            // applies first. For example, two emails and one number that passes isMsisdn, outside
            // phone-only mode, give 2 when isEmail is true and 1 when it is false. A login that
            // passes neither check is not counted.
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(null, "ctx");
                throw null;
            } else {
                int num = 0;
                List<LoginState> accounts = this.getAccounts(ctx);
                if (accounts != null && accounts.size() > 0) {
                    for (LoginState loginState : accounts) {
                        LowLevelUtils.Companion utils = LowLevelUtils.Companion;
                        String login = loginState.getLogin();
                        if (isEmail) {
                            if (utils.isEmail(login)) {
                                ++num;
                            }
                        } else {
                            // In the phone-number case the country header is read again for each
                            // account.
                            ClientAuthenticationApiConfigurationImpl conf = ClientAuthenticationApiImplTwoScreen.getConfiguration();
                            Intrinsics.checkNotNullExpressionValue(conf, "ClientAuthenticationApiI…Screen.getConfiguration()");
                            String countryHeader = conf.getCountryHeader();
                            Intrinsics.checkNotNullExpressionValue(countryHeader, "ClientAuthenticationApiI…iguration().countryHeader");
                            if (utils.isMsisdn(login, countryHeader)) {
                                ++num;
                            }
                        }
                    }
                }

                return num;
            }
        }

        /**
         * Throws an uninitialized-property exception when no entry point has set lastSelection
         * yet.
         */
        public final String getSelectedAccount() {
            String selection = SsoLoginManager.getLastSelection();
            if (selection == null) {
                Intrinsics.throwUninitializedPropertyAccessException("LAST_SELECTION");
                throw null;
            }

            return selection;
        }

        /**
         * Static bridge to the private check, used by loginWithSso. Valid means the account is
         * locally connected in IdentityStorage.
         */
        public static final boolean isSsoAccountValid(AccountsHelper $this, String account, Context ctx, ClientAuthenticationApiConfigurationImpl conf) {
            return $this.checkAccount(account, ctx, conf);
        }

        private final boolean checkAccount(String account, Context ctx, ClientAuthenticationApiConfigurationImpl conf) {
            return IdentityStorage.companion.isLocallyConnected(account, ctx, conf);
        }
    }
}
