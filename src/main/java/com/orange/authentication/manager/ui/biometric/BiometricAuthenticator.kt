/*
 * Runs one biometric prompt for an account and routes its outcome by Usage. showBiometricPrompt
 * creates a cipher and opens a BiometricsFragment, which calls back onSucceeded, onFailed or
 * onError on this object. On success the cipher goes to the LoginAuthenticator session, or the
 * login is completed directly. On errors, trace and cancellation events are recorded; for PWD and
 * SSO, AuthenticationApi is then asked whether Mobile Connect is available, and available or
 * unavailable opens the Mobile Connect or password screen. The authenticated flag tells onError
 * whether the user tried before cancelling.
 */
package com.orange.authentication.manager.ui.biometric

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.biometric.BiometricPrompt
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.NotifierPollTask
import com.orange.authentication.manager.ui.ConnectivityUtils
import com.orange.authentication.manager.ui.ContextProvider
import com.orange.authentication.manager.ui.MobileConnectActivity
import com.orange.authentication.manager.ui.PasswordActivity
import com.orange.authentication.manager.ui.TraceErrorAndCancel
import com.orange.authentication.manager.ui.flow.AuthenticationApi
import com.orange.authentication.manager.ui.flow.IdentityStorage
import com.orange.authentication.manager.ui.flow.LoginAuthenticator
import javax.crypto.Cipher

/**
 * context must be an Activity for available and unavailable, which cast it. allowFallback and
 * keepAlive are only passed on to the screens and authenticators started here.
 */
class BiometricAuthenticator(private val usage: BiometricAuthenticator.Usage, private val context: Context, private val session: LoginAuthenticator,
                             private val account: String, private val flowListener: ContextProvider?, private val apiListener: ClientAuthenticationApiListener?,
                             private val allowFallback: Boolean, private val keepAlive: Boolean) :
    BiometricsFragment.AuthCallback, MobileConnetAvailableApiListener {

    /**
     * Set by any success or rejected attempt, and reset for each prompt; only onError's enrolment
     * branch reads it, to choose between the cancel-after-attempt and cancel-without-attempt
     * events.
     */
    private var authenticated: Boolean = false
    /**
     * Captured once when the object is built and shared by every callback and by the
     * LoginAuthenticator created in handleCancellation.
     */
    private val configuration : ClientAuthenticationApiConfigurationImpl = ClientAuthenticationApiImplTwoScreen.getConfiguration()

    /**
     * With NONE, onSucceeded does nothing and onError returns at once, so no event is traced.
     */
    enum class Usage {
        ENROLMENT,
        PWD,
        SSO,
        NONE
    }

    companion object Defaults

    fun showBiometricPrompt() {
        authenticated = false
        val cipher = BiometricKeyHelper.instance.createCipher()
        // Without a cipher or biometric support the method returns silently: no callback fires and
        // no fallback screen is opened.
        if (cipher == null || !BiometricSupport.companion.isAvailable(context)) {
            return
        }
        // The fragment is not kept here; its results come back only through the AuthCallback
        // methods of this object.
        BiometricsFragment(context, usage, this, BiometricPrompt.CryptoObject(cipher))
    }

    override fun started() {
    }

    /**
     * A rejected attempt counts as trying, so a later cancel during enrolment is tracked as
     * cancelled after an attempt.
     */
    override fun onFailed() {
        authenticated = true
        val eventKey = ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant
        val parameters = AnalyticsEvent.EventParameters().also {
            it.bundle.putString(eventKey.name, ConnectivityUtils.getLoginType(account))
        }
        AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventEtid1Authempreinte(parameters), context.applicationContext)
    }

    override fun onSucceeded(cipher: Cipher?) {
        authenticated = true
        // Enrolment ignores the cipher and completes the login for the account with the client
        // listener.
        if (Usage.ENROLMENT == usage) {
            session.completeAuthentication(account, apiListener, null)
            return
        }
        if (Usage.PWD == usage) {
            session.authenticateWithCipher(cipher, keepAlive)
        } else if (Usage.SSO == usage) {
            // An account already connected locally logs in through SSO without the cipher;
            // otherwise the cipher path runs with keepAlive forced to false.
            if (IdentityStorage.companion.isLocallyConnected(account, context, configuration)) {
                AuthenticationApi.loginWithSso(apiListener, session, account, context)
                return
            }
            session.authenticateWithCipher(cipher, false)
        }
    }

    override fun onError() {
        val eventKey = ClientAuthenticationApiAnalyticsEvent.EventKey.identifiant
        val parameters = AnalyticsEvent.EventParameters().also {
            it.bundle.putString(eventKey.name, ConnectivityUtils.getLoginType(account))
        }
        // Enrolment removes the stored fingerprint and records both an enrolment error and a user
        // cancellation. It then completes the login anyway and returns before handleCancellation,
        // so no Mobile Connect check is made.
        if (Usage.ENROLMENT == usage) {
            IdentityStorage.companion.removeFingerprint(configuration, account, context)
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isBiometricEnrolment.getValue())
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_ENROLMENT), account)
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_BIOMETRIC_ENROLMENT), account)
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelBiometricEnrolment.getValue())
            // Example: a rejected attempt followed by cancel sends EventEtid1Bannuler, while
            // cancelling before any attempt sends EventEtid1BannulerSansEssai.
            if (authenticated) {
                AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventEtid1Bannuler(parameters), context.applicationContext)
            } else {
                AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventEtid1BannulerSansEssai(parameters), context.applicationContext)
            }
            session.completeAuthentication(account, apiListener, null)
            return
        } else if (Usage.PWD == usage) {
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isBiometricPwd.getValue())
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_PWD), account)
        } else if (Usage.SSO == usage) {
            AnalyticsEvent.helper.trackEvent(AnalyticsEvent.EventReauth1Bannuler(parameters), context.applicationContext)
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isBiometricSso.getValue())
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.BIOMETRIC_SSO), account)
        } else {
            return
        }
        // Only PWD and SSO reach this point, since ENROLMENT and NONE return earlier.
        handleCancellation()
    }

    /**
     * Records the cancellation for the usage, then builds a new LoginAuthenticator and asks
     * whether Mobile Connect is available; the answer arrives in available or unavailable on this
     * object.
     */
    private fun handleCancellation() {
        if (Usage.SSO == usage) {
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_BIOMETRIC_SSO), account)
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelBiometricSso.getValue())
        } else {
            TraceErrorAndCancel.traceAndCancel(ClientAuthenticationApiErrorData.UserCancellation(ClientAuthenticationApiErrorData.UserCancellationData.USER_CANCEL_BIOMETRIC_PWD), account)
            NotifierPollTask.getInstance().setUserCancelOrError(ClientAuthenticationApiTFFeatures.FeatureEventValue.isUserCancelBiometricPwd.getValue())
        }
        val wasTabletDevice = ClientAuthenticationApiImplTwoScreen.isTabletDevice(context)
        val authenticator = LoginAuthenticator(configuration, context, this, account, wasTabletDevice, allowFallback, flowListener)
        AuthenticationApi.checkMobileConnectAvailable(this, authenticator, account, context, configuration)
    }

    override fun available(identity: String) {
        // For an email account the identity from the callback is shown; for any other account, the
        // account string itself.
        val displayName = if (LowLevelUtils.isEmail(account)) identity else account
        val attachedContext: Context = context.applicationContext
        val intent: Intent = MobileConnectActivity.createIntent(attachedContext, displayName, account, true, true, keepAlive)
        // Throws ClassCastException if the context is not an Activity.
        val activity = context as Activity
        // request code of the mobile connect screen
        activity.startActivityForResult(intent, 2052)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun unavailable(secondTry: Boolean) {
        val activity = context as Activity
        // Without Mobile Connect the password screen opens instead, with the same slide transition
        // as the Mobile Connect path.
        PasswordActivity.start(activity, account, allowFallback, keepAlive)
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    override fun authentError(visibilityData : MobileConnectActivity.VisibilityData) {
        /* nothing */
    }

}
