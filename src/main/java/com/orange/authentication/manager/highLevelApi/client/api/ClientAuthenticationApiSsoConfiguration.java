/*
 * Names three re-authentication modes, each carrying a string equal to its own constant name,
 * which getSsoReauthentType returns.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

public enum ClientAuthenticationApiSsoConfiguration {
    NO_RE_AUTHENTICATION("NO_RE_AUTHENTICATION"),
    RE_AUTHENTICATION_WITH_MC_OR_PWD("RE_AUTHENTICATION_WITH_MC_OR_PWD"),
    RE_AUTHENTICATION_WITH_FP_OR_MC_OR_PWD("RE_AUTHENTICATION_WITH_FP_OR_MC_OR_PWD");

    ClientAuthenticationApiSsoConfiguration(String ssoReauthentType) {
        this._ssoReauthentType = ssoReauthentType;
    }

    public String getSsoReauthentType() {
        return _ssoReauthentType;
    }

    /**
     * Public and non-final, so the carried string can be reassigned at runtime.
     */
    public String _ssoReauthentType;
}
