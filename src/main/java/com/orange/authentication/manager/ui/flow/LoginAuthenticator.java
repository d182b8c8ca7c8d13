/*
 * Coordinates one user login through the low-level Volley authentication client and relays each
 * outcome to the UI and to the consumer listener. Constructors capture the configuration, context,
 * UI host, listener and login widgets. The authenticate methods hand the request to
 * AuthenticationApi.Launcher. The success, failure and Mobile Connect callbacks then dismiss the
 * spinner, record analytics, set a cancel-or-error value on NotifierPollTask, and notify the
 * listener, a dialog or availableListener. Static fields hold state shared by all instances: the
 * current instance, the last identity, the last error text, the login used for tracing, and an
 * in-memory AES-encrypted password with its timestamp.
 */
package com.orange.authentication.manager.ui.flow;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener;
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelUtils;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcess;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiExtraProcessListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures;
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.AnalyticsEvent;
import com.orange.authentication.manager.ui.NotifierPollTask;
import com.orange.authentication.manager.ui.AnalyticsReporter;
import com.orange.authentication.manager.ui.ButtonStyles;
import com.orange.authentication.manager.ui.ConnectivityUtils;
import com.orange.authentication.manager.ui.ContextProvider;
import com.orange.authentication.manager.ui.DialogHelper;
import com.orange.authentication.manager.ui.MobileConnectActivity;
import com.orange.authentication.manager.ui.TraceErrorAndCancel;
import com.orange.authentication.manager.ui.biometric.BiometricEnrollmentDialog;
import com.orange.authentication.manager.ui.biometric.BiometricSupport;
import com.orange.authentication.manager.ui.fragment.TemporaryPasswordDialogFragment;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Implements the low-level authentication, Mobile Connect availability and extra-process listener
 * interfaces, so one object receives every outcome of the request it starts.
 */
public class LoginAuthenticator implements LowLevelAuthenticationListener, LowLevelMobileConnectAvailableListener, ClientAuthenticationApiExtraProcessListener {
    /**
     * Supplies the low-level configuration for the Volley client, the country header used to
     * classify logins, the enforcement-with-cookie choice and the design flag passed to dialogs.
     */
    public ClientAuthenticationApiConfigurationImpl clientApi;
    /**
     * Shared authenticator used by the static helpers. Only the password-form constructor and
     * getOrCreateInstance publish it, and cancelAuthentication resets it to null.
     */
    public static LoginAuthenticator instance = null;
    /**
     * Receives Mobile Connect progress: started, available, unavailable and error layouts.
     * listener, by contrast, receives the final success name or error text.
     */
    public MobileConnetAvailableApiListener availableListener;
    public ClientAuthenticationApiListener listener;
    public LowLevelAuthenticationUsingVolley volleyAuthentication;
    /**
     * Spinner created by showProgress. It is null whenever no spinner is up, which dismissProgress
     * relies on.
     */
    public LoadingDialog progressDialog;
    public Context context;
    /**
     * Milliseconds at which encryptedPassword was produced. 0 means nothing is stored, and
     * decryptPassword measures the 24-hour window from it.
     */
    public static Long passwordTimestamp = Long.valueOf(0L);
    /**
     * Regenerated on every encryptPassword call and kept only in this static field, alongside the
     * ciphertext it protects.
     */
    public static SecretKey passwordKey = null;
    public static byte[] encryptedPassword;
    /**
     * Screen hosting the flow. When null, completeAuthentication may run the extra process, and
     * error text goes only to the listener.
     */
    public ContextProvider uiHost;
    /**
     * Login as typed. It fills the contract-unavailable title, is handed to the temporary-password
     * dialog, and selects the fingerprint entry removed after a HighLevelRequestId failure.
     */
    public String userInput;
    public EditText passwordField;
    public boolean rememberMe;
    public Button submitButton;
    /**
     * Together with cryptoAuth and biometricOnly, decides in authenticateWithBiometric whether
     * enrollment is offered. The dialog appears only when fingerprintUsed is true and both others
     * are false.
     */
    public boolean fingerprintUsed;
    public boolean cryptoAuth;
    public boolean biometricOnly;
    /**
     * Ensures onMobileConnectAuthentStart adds this object to the Volley listeners only on the
     * first start.
     */
    public boolean firstStart;
    public boolean showSecondScreen;
    /**
     * Localized text of the most recent error, shared statically. onAuthenticationSuccess resets
     * it to null.
     */
    public static String lastErrorMessage = null;
    /**
     * Sent as the methode parameter of both success and failure analytics events.
     */
    public static ClientAuthenticationApiAnalyticsEvent.EventMethode authMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.autre;
    /**
     * Delegates to the Mobile Connect constructor and then also keeps the consumer listener, so
     * this object can report to both availableListener and listener. Like that constructor, it
     * does not publish itself as the shared instance.
     */
    public LoginAuthenticator(ClientAuthenticationApiConfigurationImpl instance, Context context, ClientAuthenticationApiListener listener, MobileConnetAvailableApiListener availableListener, String userInput, boolean showSecondScreen, boolean rememberMe, ContextProvider contextHost) {
        this(instance, context, availableListener, userInput, showSecondScreen, rememberMe, contextHost);
        this.listener = listener;
    }

    /**
     * Constructor for the password form. It keeps the field and submit button so a password-change
     * failure can empty and hide them, and it registers itself as the shared instance.
     */
    public LoginAuthenticator(ClientAuthenticationApiConfigurationImpl instance, Context context, ClientAuthenticationApiListener listener,
                              boolean showSecondScreen, ContextProvider uiHost, String userInput, EditText passwordField, Button submitButton, boolean rememberMe, boolean fingerprintUsed) {
        this.listener = listener;
        this.uiHost = uiHost;
        this.userInput = userInput;
        this.passwordField = passwordField;
        this.rememberMe = rememberMe;
        this.context = context;
        this.firstStart = true;
        LoginAuthenticator.setInstance(this);
        this.showSecondScreen = showSecondScreen;
        this.submitButton = submitButton;
        this.clientApi = instance;
        // Each authenticator owns its own Volley client. cancelAuthentication shuts down only the
        // one belonging to the shared instance.
        this.volleyAuthentication = new LowLevelAuthenticationUsingVolley(context, clientApi.getLowLevelConfiguration());
        this.fingerprintUsed = fingerprintUsed;
    }

    /**
     * Constructor for the Mobile Connect availability path. With no widgets and fingerprintUsed
     * false, authenticateWithBiometric never offers enrollment here, and listener stays null.
     */
    public LoginAuthenticator(ClientAuthenticationApiConfigurationImpl instance, Context context, MobileConnetAvailableApiListener availableListener, String userInput, boolean showSecondScreen, boolean rememberMe, ContextProvider contextHost) {
        this.availableListener = availableListener;
        this.uiHost = contextHost;
        this.context = context;
        this.firstStart = true;
        this.userInput = userInput;
        this.passwordField = null;
        this.submitButton = null;
        this.rememberMe = rememberMe;
        this.showSecondScreen = showSecondScreen;
        this.clientApi = instance;
        this.volleyAuthentication = new LowLevelAuthenticationUsingVolley(context, clientApi.getLowLevelConfiguration());
        this.fingerprintUsed = false;
    }

    /**
     * Constructor used by getOrCreateInstance. It has no widgets and no availableListener, and
     * rememberMe is fixed to true.
     */
    public LoginAuthenticator(ClientAuthenticationApiConfigurationImpl instance, String userInput, Context context,
                              ClientAuthenticationApiListener listener, boolean showSecondScreen, ContextProvider contextHost) {
        this.listener = listener;
        this.uiHost = contextHost;
        this.context = context;
        this.firstStart = true;
        this.userInput = userInput;
        this.passwordField = null;
        this.submitButton = null;
        this.rememberMe = true;
        this.showSecondScreen = showSecondScreen;
        this.clientApi = instance;
        this.volleyAuthentication = new LowLevelAuthenticationUsingVolley(context, clientApi.getLowLevelConfiguration());
        this.fingerprintUsed = false;
    }

    /**
     * Maps the biometric-only flag to an enforcement level. False gives none. True gives
     * enforcedwithcookie when the configuration has enforcement with cookie, otherwise
     * enforcednocookie.
     */
    private LowLevelEnforcementType __toLowLevelEnforcementType(Boolean enforcement, ClientAuthenticationApiConfigurationImpl configuration) {
        LowLevelEnforcementType enforcementType = LowLevelEnforcementType.none;

        if (enforcement) {
            if (configuration.hasEnforcementWithCookie()) {
                enforcementType = LowLevelEnforcementType.enforcedwithcookie;
            } else {
                enforcementType = LowLevelEnforcementType.enforcednocookie;
            }
        }
        return (enforcementType);
    }

    /**
     * Reuses the shared instance when one exists, swapping only its context, listener and UI host,
     * so a request already running keeps its Volley client and flags. Otherwise it creates an
     * authenticator with a null userInput.
     */
    public static LoginAuthenticator getOrCreateInstance(ClientAuthenticationApiConfigurationImpl instance, Context context, ClientAuthenticationApiListener listener,
                                                         boolean showSecondScreen, ContextProvider uiHost) {

        if (LoginAuthenticator.instance == null) {
            LoginAuthenticator authenticator = new LoginAuthenticator(instance, null, context, listener, showSecondScreen, uiHost);
            // Required because the constructor called just above, unlike the password-form one,
            // does not publish itself.
            LoginAuthenticator.setInstance(authenticator);
        } else {
            LoginAuthenticator.instance.updateUiHost(context, listener, uiHost);
        }

        return LoginAuthenticator.instance;
    }

    /**
     * Replaces the progressDialog reference with a new indeterminate spinner that shows the given
     * string resource. An earlier spinner is not dismissed here.
     */
    private void showProgress(Context context, int title) {
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage(context.getString(title));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Calls showAuthenticationError with no UI host and no listener, so nothing is shown. Only
     * lastErrorMessage and the inner error message are updated before the error is traced.
     */
    public static void showError(Context context, int idError, ClientAuthenticationApiErrorData error){
        LoginAuthenticator.showAuthenticationError(context,null,null,idError,false,error);

    }

    /**
     * Points an existing authenticator at a new screen and consumer without touching its request
     * state or Volley client.
     */
    private void updateUiHost(Context context, ClientAuthenticationApiListener listener, ContextProvider uiHost) {
        this.listener = listener;
        this.context = context;
        this.uiHost = uiHost;
    }

    /**
     * Resolves the message resource into lastErrorMessage, delivers it, copies it into the inner
     * error object that matches the error type, then traces the error. A listener always gets the
     * text first. A UI host without a listener gets an error dialog. With neither, nothing is
     * shown. Exceptions thrown while delivering are caught, so the error data is still updated and
     * traced.
     */
    public static void showAuthenticationError(Context context, ContextProvider uiHost, ClientAuthenticationApiListener listener, int message, boolean isOrangeUx, ClientAuthenticationApiErrorData error) {
        //Mise a jour du message dans l'error pour l'afficher au consommateur
        if (message == R.string.wass_login_error_empty_login) { //On rajoute la mention du nom de service
            // Only the empty-login message takes a format argument, filled with the configured
            // account type.
            lastErrorMessage = context.getString(message, ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType());
        } else {
            lastErrorMessage = context.getString(message);
        }

        if (null == uiHost) {
            try {
                if (listener != null) {
                    listener.OnAuthenticationError(lastErrorMessage);
                }
            } catch (Exception e) {
                e.getMessage();

            }
        } else {
            try{
                if (listener != null){
                    listener.OnAuthenticationError(lastErrorMessage);
                }else {
                    DialogHelper.showErrorDialog(uiHost.getContext(), lastErrorMessage, DialogHelper.ERROR_DIALOG_TYPE_AIRPLANE, isOrangeUx);
                }

            }catch (Exception e){
                e.getMessage();
            }
        }

        //Maj du message dans l'errorData
        if (error.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.MC_ERROR) {
            if (error.getMcError() != null) {
                error.getMcError().set_message(lastErrorMessage);
            }
        } else if (error.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.WT_API_ERROR) {
            if (error.getLowLevelError() != null) {
                error.getLowLevelError().set_message(lastErrorMessage);
            }
        } else if (error.getTypeError() == ClientAuthenticationApiErrorData.TypeOfError.UI_ERROR) {
            if (error.getHighLevelError() != null) {
                error.getHighLevelError().set_message(lastErrorMessage);
            }
        } else if (error.getUserCancellation() != null) {
            // Reached for any type other than the three above. The cancellation slot is updated
            // only when it is present.
            error.getUserCancellation().set_message(lastErrorMessage);
        }
        // The error is traced after its message has been stored in it, using the static userLogin.
        LoginAuthenticator.showErrorDialog(LoginAuthenticator.userLogin,error);
    }

    /**
     * Publishes or clears the shared authenticator. cancelAuthentication passes null here.
     */
    public static synchronized void setInstance(LoginAuthenticator instance) {
        LoginAuthenticator.instance = instance;
    }

    // Keeps the password in memory encrypted with a freshly generated AES key
    public static void encryptPassword(String pass) {
        if (pass != null) {
            try {
                byte[] random = new byte[32];
                SecureRandom rng = new SecureRandom();
                rng.nextBytes(random);
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                // The same SecureRandom seeds generation of a 256-bit key.
                generator.init(256, rng);
                passwordKey = generator.generateKey();
                // The plain "AES" transformation is also requested in decryptPassword, so
                // encryption and decryption use the same provider defaults.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, passwordKey);
                // Encoded as UTF-8 to match the decoding in decryptPassword.
                encryptedPassword = cipher.doFinal(pass.getBytes(Charset.forName("UTF-8")));
                // Stamped only after encryption succeeds, which starts the window checked by
                // decryptPassword.
                passwordTimestamp = System.currentTimeMillis();
                return;
            } catch (Exception localException) {
                passwordKey = null;
                encryptedPassword = null;
                passwordTimestamp = Long.valueOf(0L);
                return;
            }
        }
        passwordKey = null;
        encryptedPassword = null;
        passwordTimestamp = Long.valueOf(0L);
    }

    /**
     * Login handed to TraceErrorAndCancel when errors are traced. onAuthenticationSuccess declares
     * a local variable of the same name, which does not assign this field.
     */
    public static String userLogin = null;

    /**
     * The error paths of this class funnel into here, passing the error object and a login, which
     * may be null, to the trace-and-cancel helper.
     */
    public static void showErrorDialog(String userLogin, ClientAuthenticationApiErrorData error) {
        TraceErrorAndCancel.Trace.traceAndCancel(error, userLogin);
    }

    /**
     * Works when no spinner is up. The reference is cleared even if dismiss throws, so a later
     * call does not act on the same dialog again.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception localException) {
            progressDialog = null;
        }
    }

    /**
     * Builds an AIRPLANEMODE high-level error carrying the localized airplane message, records the
     * airplane-mode value on NotifierPollTask, and traces the error without a login. No dialog or
     * listener is involved here.
     */
    public static void showAirplaneModeError(Context context) {
        lastErrorMessage = context.getString(R.string.wass_dialog_airplane_message);
        ClientAuthenticationApiErrorData.HighLevelError highLevelError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.AIRPLANEMODE);
        highLevelError.getHighLevelError().set_message(lastErrorMessage);
        NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isAirplaneMode.getValue());
        LoginAuthenticator.showErrorDialog(null, highLevelError);
    }

    /**
     * Identity captured from the Volley client on a successful login. getUserMsisdn and
     * onExtraProcessSuccess read it later.
     */
    public static LowLevelAuthenticationIdentity identity = null;

    static public synchronized void setIdentity(LowLevelAuthenticationIdentity identity) {
        LoginAuthenticator.identity = identity;
    }

    /**
     * Returns the typed login unchanged when it is not an MSISDN for the configured country
     * header, or converts it to international MSISDN form when it is. With no typed login, it
     * converts the identity's MSISDN. It expects identity to have been set by a successful login.
     */
    public static String getUserMsisdn() {
        String localCountryHeader = ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader();
        if (identity.getUserGivenLogin() != null) {
            if(!LowLevelUtils.Companion.isMsisdn(identity.getUserGivenLogin(),localCountryHeader)){
                return identity.getUserGivenLogin();
            }else{
                return LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getUserGivenLogin(),ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
            }
        }
        return LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getMsisdn(),ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
    }

    public static LowLevelAuthenticationIdentity getIdentity() {
        return identity;
    }

    public static String getLastErrorMessage() {
        return lastErrorMessage;
    }

    /**
     * Needs key, ciphertext and a timestamp younger than 86,400,000 ms. For example, data stored
     * at time t decrypts at t + 86,399,999 but returns null at t + 86,400,000. A decryption
     * exception also returns null and wipes the stored state.
     */
    public static String decryptPassword() {
        // The stored password is only returned within 24 hours of being saved
        Long l = Long.valueOf(86400000L);
        String str = null;
        if (System.currentTimeMillis() - passwordTimestamp < l && encryptedPassword != null && passwordKey != null) {
            try {
                Cipher localCipher = Cipher.getInstance("AES");
                localCipher.init(Cipher.DECRYPT_MODE, passwordKey);
                str = new String(localCipher.doFinal(encryptedPassword), Charset.forName("UTF-8"));
            } catch (Exception localException) {
                passwordKey = null;
                encryptedPassword = null;
                passwordTimestamp = Long.valueOf(0L);
            }
        }
        return str;
    }

    /**
     * Alias of decryptPassword that returns the same value, including null.
     */
    public static String getPassword() {
        String decryptPassword = decryptPassword();
        return decryptPassword;
    }

    /**
     * Cancels the three request ids used by this flow on the shared instance's Volley client,
     * shuts its session down, detaches the listener, wipes the stored password, and finally clears
     * the shared instance. With no instance, it only sets it to null again.
     */
    public static void cancelAuthentication() {
        if (LoginAuthenticator.instance != null) {
            LowLevelAuthenticationUsingVolley localWACCAuthentication = LoginAuthenticator.instance.getVolley();
            if (localWACCAuthentication != null) {
                localWACCAuthentication.cancelOngoingAuthenticationRequest("HighLevelRequestId");
                localWACCAuthentication.cancelOngoingAuthenticationRequest("SsoOrStoreRequestId");
                localWACCAuthentication.cancelOngoingAuthenticationRequest("LiveBoxPuloRequestId");
                localWACCAuthentication.shutdownAndReleaseCurrentAuthenticationSession();
            }
            // Must run before setInstance(null) below, because removeVolleyListener looks up
            // LoginAuthenticator.instance and does nothing once it is null.
            LoginAuthenticator.instance.removeVolleyListener();
            LoginAuthenticator.encryptPassword((String) null);
        }
        LoginAuthenticator.setInstance(null);
    }


    /**
     * Removes the shared instance, which need not be this object, from this object's Volley
     * client.
     */
    private void removeVolleyListener() {
        if ((volleyAuthentication != null) &&
                (LoginAuthenticator.instance != null)) {
            volleyAuthentication.removeListener(LoginAuthenticator.instance);
        }
    }
    /**
     * Dropping both references means a later success or extra-process result finds no listener and
     * is not reported again.
     */
    private void clearListener() {
        uiHost = null;
        listener = null;
    }

    public LowLevelAuthenticationUsingVolley getVolley() {
        return volleyAuthentication;
    }

    public void showLoadingDialog(Context context) {
        showProgress(context, R.string.wass_login_loading);
    }

    /**
     * Reports success to the listener argument, then clears listener and UI host. With no UI host
     * and a configured extra process, for any request id other than HighLevelRequestId and
     * LiveBoxPuloRequestId, the extra process runs instead, and its outcome arrives through
     * onExtraProcessSuccess or onExtraProcessFail. The null checks look at the field
     * this.listener, not at the argument.
     */
    public void completeAuthentication(String userName, ClientAuthenticationApiListener listener, String requestId) {
        // Without a UI host, the configured extra process runs before success is reported
        if(uiHost == null) {
            final ClientAuthenticationApiExtraProcess extraProcess = ClientAuthenticationApiImplTwoScreen.getConfiguration().getExtraProcess();
            if (extraProcess != null && !"HighLevelRequestId".equals(requestId) && !"LiveBoxPuloRequestId".equals(requestId)) {
                final LoginAuthenticator authenticator = this;
                // Runs the extra process off the calling thread. This method returns at once
                // without notifying anyone.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        extraProcess.runExtraProcessOnAuthenticationSuccess(authenticator);
                    }
                };
                thread.start();
                return;
            }

            if (this.listener == null) {
                return;
            }
        } else {
            if (this.listener == null) {
                return;
            }
        }
        listener.OnAuthenticationSuccess(userName);
        clearListener();
    }

    /**
     * Stores the flags first, because authenticateWithBiometric reads them when the success
     * callback comes back. An empty or null password is reported as INVALID_PWD through
     * ErrorNotifier without contacting the server. Otherwise the launcher starts a password login,
     * with biometricOnly mapped to an enforcement type.
     */
    public void authenticateWithPassword(String password, boolean cryptoAuth, boolean biomtricOnly) {
        this.cryptoAuth = cryptoAuth;
        this.biometricOnly = biomtricOnly;

        if (TextUtils.isEmpty(password)) {
            ErrorNotifier.companion.reportError(context, listener, null, R.string.wass_password_error_empty_password, new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_PWD), ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidPwd.getValue());
        } else {
            AuthenticationApi.Launcher.loginWithPassword(listener, this, userInput, context, rememberMe, __toLowLevelEnforcementType(biomtricOnly, clientApi), clientApi, password, fingerprintUsed);
        }
    }

    /**
     * Biometric variant. cryptoAuth is forced true, which later prevents the enrollment dialog. A
     * null cipher is reported like an empty password, and a non-null cipher is not passed on to
     * the launcher.
     */
    public void authenticateWithCipher(Cipher cipher, boolean biometricOnly) {
        this.cryptoAuth = true;
        this.biometricOnly = biometricOnly;

        if (cipher == null) {
            ErrorNotifier.companion.reportError(context, listener, null, R.string.wass_password_error_empty_password, new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_PWD), ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidPwd.getValue());
        } else {
            AuthenticationApi.Launcher.loginWithFingerPrint(listener, this, userInput, context, rememberMe, __toLowLevelEnforcementType(biometricOnly, clientApi), clientApi);
        }
    }

    /**
     * Decides whether a successful login first offers biometric enrollment. That requires a
     * request other than LiveBoxPuloRequestId, a listener, a UI host, available biometrics, a
     * non-empty password field, fingerprintUsed true, and cryptoAuth and biometricOnly both false.
     * For example, a password login with fingerprintUsed true shows the dialog, while a login
     * through authenticateWithCipher skips it. Every other case completes at once.
     */
    private void authenticateWithBiometric(final ClientAuthenticationApiListener finalListener, final String userName, final String finalEmail, final String requestId) {
        try {
            if (!"LiveBoxPuloRequestId".equals(requestId) && finalListener != null && uiHost != null) {
                final Context context = uiHost.getContext();
                if (BiometricSupport.companion.isAvailable(context) && passwordField != null && passwordField.getText() != null && passwordField.getText().length() > 0) {
                    if (fingerprintUsed && !cryptoAuth && !biometricOnly) {
                        // Returns without calling completeAuthentication. The dialog receives this
                        // authenticator, the email and the listener.
                        BiometricEnrollmentDialog.companion.show(context, clientApi, this, finalEmail, finalListener, rememberMe);

                        return;
                    }
                }
            }

            completeAuthentication(userName, finalListener, requestId);

        } catch (Exception e) {
            // Any exception shows the generic error text followed by the exception message when a
            // UI host exists. The failure is always traced as HLINTERNALERROR under the email.
            if (uiHost != null) {
                DialogHelper.showErrorDialog(uiHost.getContext(),context.getString(R.string.wass_password_error_other) + e.getMessage(), DialogHelper.ERROR_DIALOG_TYPE_AIRPLANE,clientApi.hasOrangeDesign());

            }
            final ClientAuthenticationApiErrorData.HighLevelError error = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
            error.getHighLevelError().set_message(e.getMessage());
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.getValue());
            LoginAuthenticator.showErrorDialog(finalEmail, error);
        }
    }

    /**
     * Hides the spinner, registers this object with its Volley client on the first start only, and
     * tells availableListener that authentication has started.
     */
    @Override
    public void onMobileConnectAuthentStart(final String requestId, LowLeveLMobileConnectPollingData data) {

        dismissProgress();
        if (firstStart) {
            volleyAuthentication.addListener(this);
            firstStart = false;
        }
        if (availableListener != null) {
            availableListener.started();
        }
    }

    /**
     * Tracks the error in analytics, then maps it. A date_issue message becomes MC_DATE_ISSUE and
     * is shown through showAuthenticationError. Otherwise, when availableListener exists, the
     * numeric code selects an MC error value, a NotifierPollTask value and a VisibilityData layout
     * for that listener. The resulting errorData is traced at the end on every path.
     */
    @Override
    public void onMobileConnectAuthentError(final String requestId, LowLevelMobileConnectErrorData error) {

        dismissProgress();
        AnalyticsEvent.EventParameters eventParameters = new AnalyticsEvent.EventParameters();
        eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.item_name.name(), error.getMessage());
        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventMcErreur(eventParameters), context.getApplicationContext());

        int error_info = error.getCode();
        // Starts as MC_OTHER. That is what gets traced when neither branch below replaces it, for
        // instance when availableListener is null and the message is not date_issue.
        ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_OTHER;
        errorData.set_message(error.getMessage());


        // L'erreur avec le message date_issue est spécifique et gérée différemment
        if(("date_issue").equals(error.getMessage())){

            AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.DENY, context.getString(R.string.wass_dialog_phonetimeoffsetoutdated_message), context, clientApi);

            errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DATE_ISSUE;
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcDateIssue.getValue());
            LoginAuthenticator.showAuthenticationError(context, uiHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message,clientApi.hasOrangeDesign(),
                    new ClientAuthenticationApiErrorData.MCError(errorData));
        }else if (availableListener != null) {
            // Each case sets the traced error, the poll-task value, and a layout with a title,
            // message and icon. Codes not listed fall to MC_OTHER, with the generic other title
            // and message and the blocked icon.
            switch (error_info) {
                case 2073:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_BLOCK_ACCOUNT;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcBlockAccount.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_blocked_title), R.string.wass_mc_error_blocked_message, ButtonStyles.styler.getBlockedIcon()));
                    break;

                case 2072:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_CONTRACT_UNAVAILABLE;
                    // The contract-unavailable title is a format string filled with the typed
                    // login.
                    String unavailableTitle = String.format(context.getString(R.string.wass_mc_error_contract_unavailable_title), userInput);
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcContractUnavailable.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                            unavailableTitle, R.string.wass_mc_error_contract_unavailable_message, ButtonStyles.styler.getBlockedIcon()));
                    break;

                case 2075:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DUPLICATE_AUTHENT;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcDuplicateAuthent.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_duplicate_title), R.string.wass_mc_error_duplicate_message, ButtonStyles.styler.getAlertIcon()));
                    break;

                case 2077:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_NEW_CODE_NOT_AVAILABLE;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcNewCodeNotAvailable.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                            context.getString(R.string.wass_mc_error_newcode_title), R.string.wass_mc_error_newcode_message, ButtonStyles.styler.getBlockedIcon()));
                    break;

                case 2080:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_CANCEL;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcCancel.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_cancel_title), R.string.wass_mc_error_cancel_message, ButtonStyles.styler.getAlertIcon()));
                    break;

                case 2079:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_SIM_CHANGED;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcSimChanged.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_sim_changed_title), R.string.wass_mc_error_sim_changed_message, ButtonStyles.styler.getAlertIcon()));
                    break;
                case 2081:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_TIME_OUT;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcTimeOut.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_timeout_title), R.string.wass_mc_error_timeout_message, ButtonStyles.styler.getAlertIcon()));
                    break;

                // Reuses the contract-unavailable title and message, but with the alert icon and
                // the same visibility layout as the cancel and time-out cases.
                case 2074:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_MOBILE_UNAVAILABLE;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcMobileUnavailable.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE,
                            context.getString(R.string.wass_mc_error_contract_unavailable_title), R.string.wass_mc_error_contract_unavailable_message, ButtonStyles.styler.getAlertIcon()));
                    break;
                default:
                    errorData = ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_OTHER;
                    NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcOther.getValue());
                    availableListener.authentError(new MobileConnectActivity.VisibilityData(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                            context.getString(R.string.wass_mc_error_other_title), R.string.wass_mc_error_other_message, ButtonStyles.styler.getBlockedIcon()));
                    break;
            }
        }

        LoginAuthenticator.showErrorDialog(userLogin, new ClientAuthenticationApiErrorData.MCError(errorData));
    }

    /**
     * Hides the spinner and passes the presentation endpoint id on. With no availableListener, the
     * result is not forwarded.
     */
    @Override
    public void onMobileConnectAvailable(final String requestId, String presentationEpId) {
        dismissProgress();

        if (availableListener != null) {
            availableListener.available(presentationEpId);
        }
    }

    /**
     * A date_issue label is reported as MC_DATE_ISSUE with the phone-time message through
     * showAuthenticationError. Any other label only tells availableListener that Mobile Connect is
     * unavailable, passing the isLiveBox flag.
     */
    @Override
    public void onMobileConnectUnAvailable(final String requestId, String txtLabel, boolean isLiveBox) {
        dismissProgress();

        if(("date_issue").equals(txtLabel)){

            AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.DENY, context.getString(R.string.wass_dialog_phonetimeoffsetoutdated_message), context, clientApi);

            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isMcDateIssue.getValue());
            LoginAuthenticator.showAuthenticationError(context, uiHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message,clientApi.hasOrangeDesign(),
                    new ClientAuthenticationApiErrorData.MCError(ClientAuthenticationApiErrorData.MCAuthenticationApiErrorData.MC_DATE_ISSUE));

        }else if (availableListener != null) {
            availableListener.unavailable(isLiveBox);
        }
    }

    /**
     * Clears the last error, reports success analytics and stores the Volley client's current
     * identity. Nothing further happens when the client or the identity is null.
     */
    @Override
    public void onAuthenticationSuccess(final String requestId) {

        lastErrorMessage = null;

        dismissProgress();
        AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.SUCCESS, null, context, clientApi);
        if (volleyAuthentication != null) {
            // Stored statically so getUserMsisdn, used by onExtraProcessSuccess, can read it after
            // this callback.
            setIdentity(volleyAuthentication.getCurrentIdentity());
            LowLevelAuthenticationIdentity identity = LoginAuthenticator.getIdentity();
            if (identity != null) {
                String mail;
                String userLogin;
                // A typed login takes precedence. If it is an MSISDN for the country header, mail
                // gets the international form and userLogin the local form. A typed email gives
                // the same text for both.
                if(identity.getUserGivenLogin() != null){
                    if(!(LowLevelUtils.Companion.isMsisdn(identity.getUserGivenLogin(),clientApi.getCountryHeader()))){
                        mail = identity.getUserGivenLogin();
                        userLogin = mail;
                    }else{
                        mail=LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getUserGivenLogin(),ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
                        userLogin=LowLevelUtils.Companion.phoneNumberToLocale(clientApi.getCountryHeader(), identity.getUserGivenLogin());;

                    }
                }else{
                    // With no typed login, the identity's MSISDN decides. When it is not an
                    // MSISDN, the identity's email is used for both values; otherwise it is
                    // converted the same way as above.
                    if(!(LowLevelUtils.Companion.isMsisdn(identity.getMsisdn(),clientApi.getCountryHeader()))){
                        mail = identity.getEmail();
                        userLogin = mail;
                    }else{
                        mail = LowLevelUtils.Companion.phoneNumberToInternationalMsisdn(identity.getMsisdn(), ClientAuthenticationApiImplTwoScreen.getConfiguration().getCountryHeader());
                        userLogin = LowLevelUtils.Companion.phoneNumberToLocale(clientApi.getCountryHeader(), identity.getMsisdn());
                    }
                }

                AnalyticsEvent.EventParameters eventParameters = new AnalyticsEvent.EventParameters();
                eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(), ConnectivityUtils.Companion.getLoginType(mail));
                eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name(), authMethod.name());
                if (fingerprintUsed) {
                    eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name(), ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.on.name());
                } else {
                    eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.empreinte.name(), ClientAuthenticationApiAnalyticsEvent.EventWidgetStatus.off.name());
                }

                eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.status.name(), ClientAuthenticationApiAnalyticsEvent.EventAuthenticationStatus.ok.name());

                AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventAuthSuccess(eventParameters), context.getApplicationContext());


                // Success reaches the listener only through here, possibly after the enrollment
                // dialog.
                authenticateWithBiometric(this.listener, userLogin, mail, requestId);
            }
        }
    }

    /**
     * Wipes the stored password and records the error type on NotifierPollTask and in analytics.
     * It then picks the message by error type: blacklisted, a password-change case, outdated phone
     * time, or the generic invalid-password text. An exception anywhere in this handling is traced
     * as HLINTERNALERROR instead.
     */
    @Override
    public void onAuthenticationFailure(final String requestId, LowLevelAuthenticationApiErrorData error) {
        try {
            dismissProgress();
            LoginAuthenticator.encryptPassword((String) null);
            NotifierPollTask.getInstance().setUserCancelOrErrorFromName(error.getType());

            AnalyticsEvent.EventParameters eventParameters = new AnalyticsEvent.EventParameters();
            eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant.name(), ConnectivityUtils.Companion.getLoginType(userLogin));
            eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.methode.name(), authMethod.name());
            eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.message.name(), error.getType());
            eventParameters.getBundle().putString(ClientAuthenticationApiAnalyticsEvent.EventKey.status.name(), ClientAuthenticationApiAnalyticsEvent.EventAuthenticationStatus.error.name());
            AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventAuthError(eventParameters), context.getApplicationContext());
            // Internal errors and invalid backend responses additionally log an EventBackendKo
            // event.
            if (LowLevelAuthenticationApiErrorData.LLINTERNALERROR.getType().equals(error.getType()) || LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE.getType().equals(error.getType())) {
                AnalyticsEvent.EventParameters eventParams = new AnalyticsEvent.EventParameters();
                AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventBackendKo(eventParams), context.getApplicationContext());
            }
            // A failed HighLevelRequestId attempt removes the stored fingerprint entry for the
            // typed login.
            if (requestId.equals("HighLevelRequestId")) {
                IdentityStorage.companion.removeFingerprint(this.clientApi, userInput, context);
            }

            if (LowLevelAuthenticationApiErrorData.BLACKLISTED.getType().equals(error.getType())) {

                AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.BLACK_LISTED, error.getType(), context, clientApi);
                LoginAuthenticator.showAuthenticationError(context, uiHost, listener, R.string.wass_dialog_blacklisted_message,clientApi.hasOrangeDesign(),
                        new ClientAuthenticationApiErrorData.LowLevelError(error));
            } else {

                // The three password-change errors share handling. The message and dialog case
                // default to the temporary variant and are overridden afterwards. For example,
                // EXPIREDTEMPORARYPASSWORD selects the expired message and CASE.EXPIRED, while
                // PASSWORDNOTCOMPLIANT keeps the temporary message but uses CASE.NOTCOMPLIANT.
                if (LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD.getType().equals(error.getType()) || LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equals(error.getType()) || LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equals(error.getType())) {
                    int errorMessage = R.string.wass_dialog_temporarypassword_message;
                    int dialogCase = TemporaryPasswordDialogFragment.CASE.TEMPORARY.getCode();
                    if (LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equalsIgnoreCase(error.getType())) {
                        errorMessage = R.string.wass_dialog_temporarypasswordexpired_message;
                        dialogCase = TemporaryPasswordDialogFragment.CASE.EXPIRED.getCode();
                    } else if (LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equalsIgnoreCase(error.getType())) {
                        dialogCase = TemporaryPasswordDialogFragment.CASE.NOTCOMPLIANT.getCode();
                    }
                    // Both widgets are null for the constructors without a form, so each is
                    // checked before use.
                    if (passwordField != null) {
                        passwordField.setText("");
                    }
                    if (submitButton != null) {
                        submitButton.setVisibility(View.GONE);
                    }
                    AnalyticsEvent.EventParameters eventParams = new AnalyticsEvent.EventParameters();
                    if (LowLevelAuthenticationApiErrorData.TEMPORARYPASSWORD.getType().equals(error.getType())) {
                        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventMdpTemporaire(eventParams), context.getApplicationContext());
                    } else if (LowLevelAuthenticationApiErrorData.EXPIREDTEMPORARYPASSWORD.getType().equals(error.getType())) {
                        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventMdpTemporaireExpire(eventParams), context.getApplicationContext());
                    } else if (LowLevelAuthenticationApiErrorData.PASSWORDNOTCOMPLIANT.getType().equals(error.getType())) {
                        AnalyticsEvent.helper.trackEvent(new AnalyticsEvent.EventMdpNonConformiteCnil(eventParams), context.getApplicationContext());
                    }
                    // With no UI host, or on the SSO or Mobile Connect host, the change dialog is
                    // not shown. The error is reported as a denial through showAuthenticationError
                    // instead.
                    if (uiHost == null || (uiHost instanceof SsoLoginManager) || (uiHost instanceof MobileConnectActivity)) {

                        AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.DENY, error.getType(), context, clientApi);
                        LoginAuthenticator.showAuthenticationError(context, uiHost, listener, errorMessage,clientApi.hasOrangeDesign(),
                                new ClientAuthenticationApiErrorData.LowLevelError(error));
                    } else {

                        AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.TEMPORY_PASSWORD, error.getType(), context, clientApi);
                        LoginAuthenticator.showErrorDialog(userLogin, new ClientAuthenticationApiErrorData.LowLevelError(error));
                        // On other hosts, the error is traced first. The change dialog then opens
                        // with the server message, the typed login and the selected case.
                        TemporaryPasswordDialogFragment.Companion.newInstance(error.get_message(), this.clientApi.hasOrangeDesign(), this.showSecondScreen, this.userInput, dialogCase).showDialog(context);
                    }
                } else if (LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED.getType().equals(error.getType())) {

                    AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.DENY, error.getType(), context, clientApi);
                    LoginAuthenticator.showAuthenticationError(context, uiHost, listener, R.string.wass_dialog_phonetimeoffsetoutdated_message,clientApi.hasOrangeDesign(),
                            new ClientAuthenticationApiErrorData.LowLevelError(error));

                } else {

                    AnalyticsReporter.Companion.reportLoginEvent(AnalyticsReporter.LoginResult.DENY, error.getType(), context, clientApi);
                    LoginAuthenticator.showAuthenticationError(context, uiHost, listener, R.string.wass_password_error_invalid,clientApi.hasOrangeDesign(),
                            new ClientAuthenticationApiErrorData.LowLevelError(error));
                }
            }
        } catch (Exception e) {
            final ClientAuthenticationApiErrorData.HighLevelError highLevelError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.HLINTERNALERROR);
            highLevelError.getHighLevelError().set_message(e.getMessage());
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.getValue());
            LoginAuthenticator.showErrorDialog(userLogin, highLevelError);
        }
    }

    /**
     * Gives the failure text to the listener once and clears it. An EXTRAPROCESS error is then
     * always traced without a login, whether or not a listener was present.
     */
    @Override
    public void onExtraProcessFail(String error) {
        if (listener != null) {
            listener.OnAuthenticationError(error);
            clearListener();
        }
        final ClientAuthenticationApiErrorData.HighLevelError highLevelError = new ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.EXTRAPROCESS);
        highLevelError.getHighLevelError().set_message(error);
        NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isExtraProcess.getValue());
        LoginAuthenticator.showErrorDialog(null, highLevelError);
    }

    /**
     * Reports success with getUserMsisdn, which needs the identity stored by
     * onAuthenticationSuccess, then clears the listener. With no listener, nothing is reported.
     */
    @Override
    public void onExtraProcessSuccess() {
        if (listener != null) {
            listener.OnAuthenticationSuccess(LoginAuthenticator.getUserMsisdn());
            clearListener();
        }
    }

    /**
     * Spinner dialog themed through ButtonStyles. It is an inner class, so each instance is tied
     * to the authenticator that created it.
     */
    public class LoadingDialog extends ProgressDialog {
        public LoadingDialog(Context context) {
            super(context, ButtonStyles.styler.getDialogTheme());
        }

        /**
         * Back press calls cancel, which also dismisses the dialog.
         */
        @Override
        public void onBackPressed() {
            cancel();
        }
    }
}
