/*
 * Starts each kind of login for the authentication UI. Every entry point first shows a loading
 * dialog through the LoginAuthenticator. It records the method and login in LoginAuthenticator's
 * shared static fields, registers that authenticator as a listener on its volley object, and sends
 * the matching low-level request. Each request is wrapped in a lambda and passed to
 * ErrorNotifier.companion.executeAuthentication, together with the listeners and
 * TextUtils.isEmpty(login). Password and fingerprint logins pass through runAuthentication, which
 * picks the e-mail or MSISDN request from the login's shape and the configuration. Because
 * authMethod and userLogin are static, each call overwrites what an earlier call stored.
 */
package com.orange.authentication.manager.ui.flow

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventMethode
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl

/**
 * Has no instance state; everything lives in the companion, so callers write
 * AuthenticationApi.loginWithSso(...) and so on.
 */
class AuthenticationApi {

    /**
     * The companion is named Launcher, so the same functions can also be reached as
     * AuthenticationApi.Launcher.
     */
    companion object Launcher {

        /**
         * Utilisateur en mode SSO.
         */
        fun loginWithSso(listener: ClientAuthenticationApiListener?,
                         aux: LoginAuthenticator,
                         login: String?,
                         context: Context?) {

            // The dialog is shown before executeAuthentication receives the login, so it goes up
            // on every call whatever the login turns out to be.
            aux.showLoadingDialog(context)

            val volley = aux.volley

            // Nothing here runs until executeAuthentication invokes the lambda, so authMethod and
            // userLogin are written at that moment, not when loginWithSso is called. If it is
            // invoked with a null login, login!! throws NullPointerException. The volley?. calls
            // do nothing when volley is null. The trailing Unit makes the lambda's result
            // explicit.
            val onAuthenticationValidated: () -> Unit = {
                LoginAuthenticator.authMethod = EventMethode.sso
                LoginAuthenticator.userLogin  = login

                volley?.addListener(aux)
                volley?.authenticateWithSsoIdentity(login!!, "SsoOrStoreRequestId")
                Unit
            }

            // The client listener goes in the third argument and null in the Mobile Connect
            // listener slot. The emptiness flag is true for both a null login and "".
            ErrorNotifier.companion.executeAuthentication(login,
                    context,
                    listener,
                    null,
                    aux,
                    TextUtils.isEmpty(login),
                    onAuthenticationValidated)
        }

        /**
         * Utilisateur avec un login pré-identifié (identité stockée).
         */
        fun loginWithStoredIdentity(listener: ClientAuthenticationApiListener?,
                         aux: LoginAuthenticator,
                         login: String?,
                         context: Context?) {
            aux.showLoadingDialog(context)

            val volley = aux.volley

            // Follows the same pattern as SSO, but records EventMethode.stored and calls
            // authenticateWithStoredIdentity. Both flows send the same request id string.
            val onAuthenticationValidated: () -> Unit = {
                LoginAuthenticator.authMethod = EventMethode.stored
                LoginAuthenticator.userLogin  = login

                volley?.addListener(aux)
                volley?.authenticateWithStoredIdentity(login!!, "SsoOrStoreRequestId")
                Unit
            }

            ErrorNotifier.companion.executeAuthentication(login,
                    context,
                    listener,
                    null,
                    aux,
                    TextUtils.isEmpty(login),
                    onAuthenticationValidated)
        }

        /**
         * Authentification en mode empreinte digital
         * Envois d'une requête au sdk low-level.
         * Si le login est un mail alors on envois une requête emailAndFingerPrint sinon msisdnAndFingerPrint.
         */
        fun loginWithFingerPrint(listener: ClientAuthenticationApiListener?,
                                 aux: LoginAuthenticator,
                                 login : String,
                                 context: Context?,
                                 staySignedIn : Boolean,
                                 isEnforcement : LowLevelEnforcementType,
                                 conf: ClientAuthenticationApiConfigurationImpl) {
            aux.showLoadingDialog(context)

            val volley = aux.volley
            // Both lambdas are only built here. runAuthentication invokes at most one of them,
            // depending on the login.
            val emailAction: () -> Unit = {
                volley.authenticateWithEmailAndFingerPrint("HighLevelRequestId", staySignedIn, login, isEnforcement)
            }

            // Msisdn
            val msisdnAction: () -> Unit = {
                volley.authenticateWithMsisdnAndFingerPrint("HighLevelRequestId", staySignedIn, login, isEnforcement)
            }

            // Unlike the SSO and stored flows, userLogin, the listener registration and authMethod
            // are set immediately, before the login is validated. They change even when the login
            // is later rejected as invalid.
            LoginAuthenticator.userLogin = login

            volley?.addListener(aux)
            LoginAuthenticator.authMethod = EventMethode.fingerPrint

            // The login is a non-null String here, so runAuthentication can call replace on it
            // without a null check.
            runAuthentication(listener,
                              aux,
                              login,
                              context,
                              conf,
                              emailAction,
                              msisdnAction)
        }

        /**
         * Authentification en mode login/password
         * Envois d'une requête au sdk low-level.
         * Si le login est un mail alors on envois une requête emailAndPassword sinon msisdnAndPassword.
         */
        fun loginWithPassword(listener: ClientAuthenticationApiListener?,
                                 aux: LoginAuthenticator,
                                 login : String,
                                 context: Context?,
                                 staySignedIn : Boolean,
                                 isEnforcement : LowLevelEnforcementType,
                                 conf: ClientAuthenticationApiConfigurationImpl,
                                 pwd : String,
                                 hasBiometricOptin : Boolean) {
            aux.showLoadingDialog(context)

            val volley = aux.volley
            // pwd and hasBiometricOptin are captured by the lambdas. They reach the low-level SDK
            // only if runAuthentication invokes one of them.
            val emailAction: () -> Unit = {
                volley.authenticateWithEmailAndPassword("HighLevelRequestId", staySignedIn, login, pwd, hasBiometricOptin, isEnforcement)
            }

            // Msisdn
            val msisdnAction: () -> Unit = {
                volley.authenticateWithMsisdnAndPassword("HighLevelRequestId", staySignedIn, login, pwd, hasBiometricOptin, isEnforcement)
            }

            LoginAuthenticator.userLogin = login

            volley?.addListener(aux)
            // login_mdp is the analytics method recorded for password logins. It is set even if
            // the login is then rejected.
            LoginAuthenticator.authMethod = EventMethode.login_mdp

            runAuthentication(listener,
                     aux,
                     login,
                     context,
                     conf,
                     emailAction,
                     msisdnAction)
        }

        /**
         * Vérifie la disponibilité de Mobile Connect
         */
        fun checkMobileConnectAvailable(listener: MobileConnetAvailableApiListener?,
                         aux: LoginAuthenticator,
                         login: String?,
                         context: Context?,
                         conf: ClientAuthenticationApiConfigurationImpl) {
            aux.showLoadingDialog(context)

            val volley = aux.volley

            // This flow registers the authenticator through addMobileConnectAvailableListener
            // instead of addListener. It passes null as the client listener and the Mobile Connect
            // listener in the fourth argument of executeAuthentication.
            val onAuthenticationValidated: () -> Unit = {
                val emailOrMsisdn: String = login ?: ""
                val isEmail = LowLevelUtils.isEmail(login)

                LoginAuthenticator.authMethod = EventMethode.checkMobileConnectAvailability
                LoginAuthenticator.userLogin  = login

                volley.addMobileConnectAvailableListener(aux)

                val msisdn = if (!isEmail){
                    // A login that is not an e-mail is converted to an international MSISDN using
                    // conf.countryHeader. An e-mail is sent as is, with a null login turned into
                    // "" by the elvis on emailOrMsisdn.
                    LowLevelUtils.phoneNumberToInternationalMsisdn(login, conf.countryHeader)
                } else {
                    emailOrMsisdn
                }

                volley.mobileConnectAvailable(msisdn, isEmail, "mcAvailableId")
                Unit
            }

            ErrorNotifier.companion.executeAuthentication(login,
                    context,
                    null,
                    listener,
                    aux,
                    TextUtils.isEmpty(login),
                    onAuthenticationValidated)
        }

        /**
         * Authentifie l'utilisateur via Mobile Connect.
         */
        fun mobileConnectAuthenticate(listener: MobileConnetAvailableApiListener?,
                                      aux: LoginAuthenticator,
                                      login: String?,
                                      context: Context?,
                                      conf: ClientAuthenticationApiConfigurationImpl,
                                      hasStaySignedIn: Boolean,
                                      isEnforcement: LowLevelEnforcementType) {
            aux.showLoadingDialog(context)

            val volley = aux.volley

            // The setup matches the availability check, including authMethod being set to
            // checkMobileConnectAvailability. It then calls mobileConnectAuhentication with the
            // stay-signed-in and enforcement flags and the shared HighLevelRequestId.
            val onAuthenticationValidated: () -> Unit = {
                val emailOrMsisdn: String = login ?: ""
                val isEmail = LowLevelUtils.isEmail(login)

                LoginAuthenticator.authMethod = EventMethode.checkMobileConnectAvailability
                LoginAuthenticator.userLogin = login

                volley.addMobileConnectAvailableListener(aux)

                val msisdn = if (!isEmail) {
                    LowLevelUtils.phoneNumberToInternationalMsisdn(login, conf.countryHeader)
                } else {
                    emailOrMsisdn
                }
                volley.mobileConnectAuhentication(msisdn, hasStaySignedIn, isEmail, "HighLevelRequestId", isEnforcement)
                Unit
            }

            ErrorNotifier.companion.executeAuthentication(login,
                    context,
                    null,
                    listener,
                    aux,
                    TextUtils.isEmpty(login),
                    onAuthenticationValidated)
        }

        /**
         * Lance emailAction si le login est un e-mail (et que la configuration l'autorise),
         * sinon msisdnAction si le login est un msisdn valide ; sinon notifie une erreur de login invalide.
         */
        private fun runAuthentication(listener: ClientAuthenticationApiListener?,
                                      loginAuthenticator: LoginAuthenticator,
                                      login: String,
                                      context: Context?,
                                      configuration: ClientAuthenticationApiConfigurationImpl,
                                      emailAction: () -> Unit,
                                      msisdnAction: () -> Unit) {

            // The decision runs inside this lambda, so it happens only if executeAuthentication
            // invokes it.
            val ok: () -> Unit = {

                if (!configuration.hasPhoneNumberLoginOnly() && LowLevelUtils.isEmail(login)) {

                    emailAction()

                } else {

                    // Spaces are stripped only for this test. For example, "06 12 34 56 78" is
                    // tested as "0612345678". The original login, spaces included, is what gets
                    // converted on the next line. isGlobalPhoneNumber accepts an optional leading
                    // + followed by digits, dots and dashes, and rejects "".
                    if (PhoneNumberUtils.isGlobalPhoneNumber(login.replace(" ", ""))) {

                        // Conversion login en msisdn international
                        val msisdn = LowLevelUtils.phoneNumberToInternationalMsisdn(login, configuration.getCountryHeader())

                        // A second check runs on the converted value against the country header. A
                        // number that looks global but does not fit the country's MSISDN form is
                        // rejected here.
                        if (LowLevelUtils.isMsisdn(msisdn, configuration.getCountryHeader())) {
                            // Only this branch reaches the MSISDN request, so a number must pass
                            // both the shape test and the country check.
                            msisdnAction()
                        } else {
                            // The error carries the invalid-login string resource, a
                            // HighLevelError with INVALID_LOGIN, and the isInvalidLogin analytics
                            // value. The Mobile Connect listener slot is null because this path
                            // serves client listeners only.
                            ErrorNotifier.companion.reportError(context,
                                listener,
                                null,
                                R.string.wass_login_error_invalid_login,
                                ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_LOGIN),
                                ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidLogin.value)
                        }
                    } else {
                        // This report is identical to the one above, so the caller cannot tell a
                        // malformed login from one rejected by the country check.
                        ErrorNotifier.companion.reportError(
                            context,
                            listener,
                            null,
                            R.string.wass_login_error_invalid_login,
                            ClientAuthenticationApiErrorData.HighLevelError(HighLevelAuthenticationApiErrorData.INVALID_LOGIN),
                            ClientAuthenticationApiTFFeatures.FeatureEventValue.isInvalidLogin.value)
                    }
                }
                Unit
            }
            // The emptiness flag is true only for "" here, because login is non-null. Spaces alone
            // count as non-empty and are left to the phone-number checks.
            ErrorNotifier.companion.executeAuthentication(login,
                                      context,
                                      listener,
                                      null,
                                      loginAuthenticator,
                                      TextUtils.isEmpty(login),
                                      ok)
        }
    }
}
