package com.orange.authentication.lowLevelApi.api;

/**
 * Errors of the low-level API. Each constant carries its type name and a mutable message shared by
 * every holder of the constant.
 */
public enum LowLevelAuthenticationApiErrorData {
    LLINTERNALERROR, NOVALIDBACKENDRESPONSE, MISSINGPARAMETERINRESPONSE, BADPARAMETERVALUEINRESPONSE,
    NETWORKERROR, NOTREACHABLE, INVALIDCREDENTIALS, MAXIMUMPHONETIMEOFFSETOUTDATED, FORCEUPDATEFAILED,
    NOLOCALUSERSTORAGE, USERNOTFOUNDINSHAREDSTORAGE, CHECKEDIDENTITYDONOTMATCH, CERTIFICATEISSUE,
    NOAUTHENTICATEDUSER, BLACKLISTED, TEMPORARYPASSWORD, EXPIREDTEMPORARYPASSWORD, PASSWORDNOTCOMPLIANT;

    public final String type = name();
    public String _message;

    public final String getType() {
        return type;
    }

    public final String get_message() {
        return _message;
    }

    public final void set_message(String message) {
        this._message = message;
    }
}
