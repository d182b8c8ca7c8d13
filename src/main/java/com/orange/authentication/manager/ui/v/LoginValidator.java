/*
 * Classifies a typed login as OK, empty, not a phone number, or not a valid login. It uses the
 * low-level email and MSISDN checks together with the configured country header.
 */
package com.orange.authentication.manager.ui.v;

import com.orange.authentication.lowLevelApi.api.LowLevelUtils;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.w.LoginViewModel;

import kotlin.text.Regex;

public final class LoginValidator {

    public static final LoginValidator INSTANCE = new LoginValidator();

    /**
     * login must not be null. Spaces are stripped first, so "06 12 34" is checked as "061234".
     * Phone-only configurations return NOT_MSISDN at once when the MSISDN check fails. Otherwise,
     * anything that is neither an email nor an MSISDN gives NOT_LOGIN.
     */
    public final LoginViewModel.LoginResult validateLogin(String login, ClientAuthenticationApiConfigurationImpl conf) {
        LoginViewModel.LoginResult result = LoginViewModel.LoginResult.LOGIN_OK;
        if (login.length() != 0) {
            login = new Regex(" ").replace(login, "");
            if (conf.hasPhoneNumberLoginOnly()
                    && !LowLevelUtils.Companion.isMsisdn(
                    LowLevelUtils.Companion.phoneNumberWithNumeralOnly(login),
                    conf.getCountryHeader())) {
                return LoginViewModel.LoginResult.NOT_MSISDN;
            }
            if (!LowLevelUtils.Companion.isEmail(login)
                    && !LowLevelUtils.Companion.isMsisdn(
                    LowLevelUtils.Companion.phoneNumberWithNumeralOnly(login),
                    conf.getCountryHeader())) {
                result = LoginViewModel.LoginResult.NOT_LOGIN;
            }
        } else {
            result = LoginViewModel.LoginResult.EMPTY;
        }
        return result;
    }
}
