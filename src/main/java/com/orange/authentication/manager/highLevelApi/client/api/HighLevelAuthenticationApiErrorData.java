package com.orange.authentication.manager.highLevelApi.client.api;

/** Errors raised by the SDK's own screens and flows. Each constant carries a shared, mutable message. */
public enum HighLevelAuthenticationApiErrorData {
    HLINTERNALERROR, NO_CONFIGURATION, NOCONNECTIVITY, AIRPLANEMODE, NOIDENTITY, INVALID_LOGIN, INVALID_PWD,
    LOCALSTORAGE, SHAREDSTORAGE, EXTRAPROCESS, BIOMETRIC_ENROLMENT, BIOMETRIC_SSO, BIOMETRIC_PWD;

    public String _message;

    public final String get_message() {
        return _message;
    }

    public final void set_message(String message) {
        this._message = message;
    }
}
