package com.orange.authentication.manager.highLevelApi.client.api;

/**
 * Authentication enforcement configuration to define expected level of security regarding the user (dom) setting
 */
public enum ClientAuthenticationApiEnforcementConfiguration {
    /**
     * Standard mode : normal/legacy experience
     *
     * Expected security controls:
     * - Mobile connect authentication authorized
     * - Fingerprint authentication authorized
     * - Password authentication authorized
     *
     */
    STANDARD_MODE_MC_FP_PWD("STANDARD_MODE_MC_FP_PWD"),
    /**
     * Strict mode : user must used a password in place of a TOTP / biometrics based controls
     *
     * Expected security controls
     * - Mobile connect authentication authorized : if MC enabled for the client, user will be redirected to use MC
     * - Fingerprint authentication not authorized
     * - Password authentication authorized but will be transformed into a Mobile Connect redirection if user is known, otherwise in enforcement
     *
     */
    STRICT_MODE_MC_PWD_NO_FP("STRICT_MODE_MC_PWD_NO_FP");

    /**
     * Holds the string passed to the constructor, which matches the constant's name. Because it is
     * stored separately, renaming a constant would not change the value getSsoEnforcementType
     * returns.
     */
    public String _ssoEnforcementType;

    ClientAuthenticationApiEnforcementConfiguration(String strValue) {
        this._ssoEnforcementType = strValue;
    }
    /**
     * Returns the stored string rather than name(), so the value survives a constant rename.
     */
    public String getSsoEnforcementType() {
        return _ssoEnforcementType;
    }
}
