/*
 * Routes sign-in, sign-out, mobile-connect checks and SSO disconnects to the Volley-based
 * low-level authentication client, keeping the shared session state (identity, authMethod,
 * userLogin) on LoginAuthenticator. Each sign-in method gets the shared authenticator from
 * LoginAuthenticator.getOrCreateInstance and reads its volley instance. It then passes a block,
 * together with the login and an emptiness flag, to ErrorNotifier.companion.executeAuthentication.
 * That block records the method and login, registers the authenticator as a volley listener, and
 * only then fires the request. Sign-out, disconnect and the availability check build their own
 * LowLevelAuthenticationUsingVolley from the configuration instead.
 */
package com.orange.authentication.manager.ui.flow

import android.content.Context
import android.text.TextUtils

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity
import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectAvailableListener
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiMobileConnectListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl
import com.orange.authentication.manager.ui.ConnectivityUtils

class SsoFlow {

    /**
     * Holds every entry point; the class keeps no state of its own, so all session data read or
     * written here lives on LoginAuthenticator.
     */
    companion object {

        /**
         * Cancels any running authentication, clears the three shared session fields, then signs
         * out and drops the last stored identity. A null context makes context!! throw, and the
         * catch reports that as an HL internal error without rethrowing, so callers never see a
         * failure from this method.
         */
        fun signOut(conf: ClientAuthenticationApiConfigurationImpl, context: Context?) {
            try {
                LoginAuthenticator.cancelAuthentication()
                LoginAuthenticator.identity = null
                LoginAuthenticator.authMethod = ClientAuthenticationApiAnalyticsEvent.EventMethode.autre
                LoginAuthenticator.userLogin = null
                // A fresh low-level instance built from conf.lowLevelConfiguration does the
                // sign-out, not the authenticator's own volley.
                LowLevelAuthenticationUsingVolley(context!!, conf.lowLevelConfiguration)
                    .signOutAndRemoveLastStoredIdentity()
            } catch (e: Exception) {
                // No login is known at sign-out, so null is passed as the login argument of the
                // error report.
                ErrorNotifier.companion.notifyHighLevelError(
                    e.message, null, ClientAuthenticationApiErrorData.HighLevelError
                        (HighLevelAuthenticationApiErrorData.HLINTERNALERROR),
                    ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value
                )
            }
        }

        /**
         * Signs in with whatever identity the authenticator's volley has stored last; the request
         * uses no login passed in by the caller.
         */
        fun signInWithStoredLogin(conf: ClientAuthenticationApiConfigurationImpl, context: Context?, listener: ClientAuthenticationApiListener?, showSecondScreen: Boolean) {
            val authenticator = LoginAuthenticator.getOrCreateInstance(conf, context, listener, showSecondScreen, null)
            val volley = authenticator?.volley
            val userLogin = volley?.lastStoredIdentity?.userGivenLogin
            // TextUtils.isEmpty is true for both null and "", so a missing volley, a missing
            // stored identity or an empty stored login all give true here.
            val isPhoneNumberOrEmpty = TextUtils.isEmpty(userLogin)
            // The login is read from the stored identity again at this point, so the value passed
            // here matches the one later written to userLogin inside the block.
            ErrorNotifier.companion.executeAuthentication(volley?.lastStoredIdentity?.userGivenLogin, context, listener, null, authenticator, isPhoneNumberOrEmpty) {
                LoginAuthenticator.authMethod =
                    ClientAuthenticationApiAnalyticsEvent.EventMethode.last_identity
                LoginAuthenticator.userLogin = volley?.lastStoredIdentity?.userGivenLogin
                volley?.addListener(authenticator)
                // The same request ID string is also used by signInWithIdentity and
                // signInWithLogin.
                volley?.authenticateWithLastStoredIdentity("SsoOrStoreRequestId")
            }
        }

        /**
         * Implicit sign-in has no user login, so a null login and a false emptiness flag are
         * always passed, and userLogin is cleared inside the block.
         */
        fun signInImplicitly(conf: ClientAuthenticationApiConfigurationImpl, context: Context?, listener: ClientAuthenticationApiListener?, showSecondScreen: Boolean) {
            val authenticator = LoginAuthenticator.getOrCreateInstance(conf, context, listener, showSecondScreen, null)
            val volley = authenticator?.volley
            ErrorNotifier.companion.executeAuthentication(null, context, listener, null, authenticator, false) {
                LoginAuthenticator.authMethod =
                    ClientAuthenticationApiAnalyticsEvent.EventMethode.implicit_livebox
                LoginAuthenticator.userLogin = null
                volley?.addListener(authenticator)
                volley?.authenticateImplicitlyWithLiveBoxCollective("LiveBoxPuloRequestId", false)
            }
        }

        /**
         * Connectivity is checked before any network call. Airplane mode with Wi-Fi off is tested
         * first, then general connectivity, and each failure goes straight to
         * client.onMobileConnectUnAvailable with its localized message. A null requestId or
         * userGivenLogin makes the !! throw; the exception is reported with the login and then
         * rethrown.
         */
        fun checkMobileConnectAvailability(conf: ClientAuthenticationApiConfigurationImpl, ctx: Context, availableListener: LowLevelMobileConnectAvailableListener?, client: ClientAuthenticationApiMobileConnectListener, userGivenLogin: String?, requestId: String?) {
            try {
                if (ConnectivityUtils.isAirplaneModeWithWifiOff(ctx)) {
                    val error = ctx.getString(R.string.wass_dialog_airplane_message)
                    client.onMobileConnectUnAvailable(requestId!!, userGivenLogin!!, error)
                } else if (!ConnectivityUtils.isNetworkConnected(ctx)) {
                    val error = ctx.getString(R.string.wass_dialog_noconnectivity_message)
                    client.onMobileConnectUnAvailable(requestId!!, userGivenLogin!!, error)
                } else {
                    // The availability result goes to availableListener, registered only on this
                    // new instance, and not to client.
                    val volley = LowLevelAuthenticationUsingVolley(ctx, conf.lowLevelConfiguration)
                    volley.addMobileConnectAvailableListener(availableListener)
                    LoginAuthenticator.authMethod =
                        ClientAuthenticationApiAnalyticsEvent.EventMethode.checkMobileConnectAvailability
                    // Example: a login that isEmail rejects is converted with the configured
                    // country header, while an e-mail login is sent unchanged; the same isEmail
                    // flag is passed on with it.
                    val isEmail = LowLevelUtils.isEmail(userGivenLogin)
                    // Phone numbers are sent as international MSISDN, e-mail logins as given
                    val loginWithoutEmail = if (!isEmail)
                        LowLevelUtils.phoneNumberToInternationalMsisdn(
                            userGivenLogin,
                            conf.getCountryHeader()
                        )
                    else
                        userGivenLogin
                    volley.mobileConnectAvailable(loginWithoutEmail!!, isEmail, requestId!!)
                }
            } catch (e: Exception) {
                ErrorNotifier.companion.notifyHighLevelError(e.message, userGivenLogin, ClientAuthenticationApiErrorData.HighLevelError
                (HighLevelAuthenticationApiErrorData.HLINTERNALERROR),
                    ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                // Unlike signOut, the exception reaches the caller after it has been reported.
                throw e
            }
        }

        /**
         * The emptiness flag is true when identity is null or its userGivenLogin is null or "".
         * Inside the block, the login is normalised and stored as userLogin, and the whole
         * identity is passed to forceUpdate. If identity is null when the block runs, identity!!
         * throws there.
         */
        fun signInWithIdentity(conf: ClientAuthenticationApiConfigurationImpl, context: Context?, listener: ClientAuthenticationApiListener?, showSecondScreen: Boolean, identity: LowLevelAuthenticationIdentity?) {
            val authenticator = LoginAuthenticator.getOrCreateInstance(conf, context, listener, showSecondScreen, null)
            val volley = authenticator?.volley
            val isEmpty = identity == null || TextUtils.isEmpty(identity.userGivenLogin)
            val identityAuth = identity?.userGivenLogin
            ErrorNotifier.companion.executeAuthentication(identityAuth, context, listener, null, authenticator, isEmpty) {
                volley?.addListener(authenticator)
                val userGivenLogin = identity?.userGivenLogin
                var userGivenLoginMsisdn = userGivenLogin
                // Non-e-mail logins are stored in international MSISDN form using the country
                // header; e-mail logins are stored as given.
                if (!LowLevelUtils.isEmail(userGivenLogin)) {
                    userGivenLoginMsisdn = LowLevelUtils.phoneNumberToInternationalMsisdn(
                        userGivenLogin,
                        conf.getCountryHeader()
                    )
                }
                LoginAuthenticator.userLogin = userGivenLoginMsisdn
                LoginAuthenticator.authMethod =
                    ClientAuthenticationApiAnalyticsEvent.EventMethode.force_update
                volley?.forceUpdate("SsoOrStoreRequestId", identity!!)
            }
        }

        /**
         * Signs in with a caller-supplied login, which is first normalised the same way as in
         * signInWithIdentity and then stored as userLogin. The normalised value must be non-null,
         * or the !! before authenticateWithStoredIdentity throws inside the block.
         */
        fun signInWithLogin(conf: ClientAuthenticationApiConfigurationImpl, context: Context?, listener: ClientAuthenticationApiListener?, showSecondScreen: Boolean, userGivenLogin: String?) {
            val authenticator = LoginAuthenticator.getOrCreateInstance(conf, context, listener, showSecondScreen, null)
            // The authenticator's own instance: it reads the signed-in identity from it on success.
            val volley = authenticator.volley
            // Despite its name, this flag is true only for a null or empty login, never because
            // the login is a phone number.
            val isPhoneNumberOrEmpty = TextUtils.isEmpty(userGivenLogin)
            ErrorNotifier.companion.executeAuthentication(userGivenLogin, context, listener, null, authenticator, isPhoneNumberOrEmpty) {
                LoginAuthenticator.authMethod =
                    ClientAuthenticationApiAnalyticsEvent.EventMethode.given_identity
                volley.addListener(authenticator)
                var userGivenLoginMsisdn = userGivenLogin
                if (!LowLevelUtils.isEmail(userGivenLogin)) {
                    userGivenLoginMsisdn = LowLevelUtils.phoneNumberToInternationalMsisdn(
                        userGivenLogin,
                        conf.getCountryHeader()
                    )
                }
                LoginAuthenticator.userLogin = userGivenLoginMsisdn
                volley.authenticateWithStoredIdentity(userGivenLoginMsisdn!!, "SsoOrStoreRequestId")
            }
        }

        /**
         * Clears the shared session only when ssoAccount matches the current identity. The
         * low-level disconnect is requested for the raw ssoAccount string in every case where
         * context is non-null. Any exception is reported with the account and rethrown.
         */
        fun disconnectSso(ssoAccount: String, context: Context?, conf: ClientAuthenticationApiConfigurationImpl) {
            try {
                // An account matches when it equals the identity's e-mail exactly, or when it and
                // identity.msisdn are equal after both are formatted with the low-level country
                // code. So a locally written number and its international form compare equal.
                val identity = LoginAuthenticator.identity
                // Forget the current identity only when it is the account being disconnected
                if (!TextUtils.isEmpty(ssoAccount) && identity != null &&
                    (ssoAccount == identity.email || LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                        ssoAccount, conf.getLowLevelConfiguration().getCountryCode())
                            ==
                            LowLevelUtils.formatToInternationalMsisdnIfPhoneNumber(
                                identity.msisdn, conf.getLowLevelConfiguration().getCountryCode())
                            )
                ) {
                    // The same three fields as in signOut are cleared here, but no running
                    // authentication is cancelled and no stored identity is removed.
                    LoginAuthenticator.identity = null
                    LoginAuthenticator.authMethod =
                        ClientAuthenticationApiAnalyticsEvent.EventMethode.autre
                    LoginAuthenticator.userLogin = null
                }
                LowLevelAuthenticationUsingVolley(context!!, conf.getLowLevelConfiguration())
                    .setSsoDisconnected(ssoAccount)
            } catch (e: Exception) {
                ErrorNotifier.companion.notifyHighLevelError(e.message, ssoAccount, ClientAuthenticationApiErrorData.HighLevelError
                (HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                throw e
            }
        }

        /**
         * Gets the authenticator the same way the sign-in methods do and detaches it from both
         * listener lists of its volley, undoing the addListener calls made by sign-in. Unlike the
         * other methods, conf may be null here; it is forwarded to getOrCreateInstance as is.
         */
        fun removeListeners(conf: ClientAuthenticationApiConfigurationImpl?, context: Context?, listener: ClientAuthenticationApiListener?, showSecondScreen: Boolean) {
            try {
                val authenticator = LoginAuthenticator.getOrCreateInstance(conf, context, listener, showSecondScreen, null)
                val volley = authenticator?.volley
                volley?.removeListener(authenticator)
                volley?.removeMobileConnectAvailableListener(authenticator)
            } catch (e: Exception) {
                ErrorNotifier.companion.notifyHighLevelError(e.message, null, ClientAuthenticationApiErrorData.HighLevelError
                (HighLevelAuthenticationApiErrorData.HLINTERNALERROR), ClientAuthenticationApiTFFeatures.FeatureEventValue.isHlInternalError.value)
                throw e
            }
        }
    }
}
