/*
 * Holds the remembered-account state for one login: the login string, an integer fingerprint flag,
 * and three booleans for remembering, password saving and automatic login. Each getter and setter
 * only reads or writes its own field, so the accessor and the public field always give the same
 * value.
 */
package com.orange.authentication.manager.ui;

import androidx.annotation.NonNull;

/**
 * Login and fingerprint flag are fixed at construction. The three flags are public fields, so code can
 * change them without going through the setters.
 */
public final class LoginState {
    public final String login;
    public final int fingerprintFlag;

    public boolean remembered;

    public boolean passwordSaved;

    public boolean autoLogin;

    /**
     * Only annotations guard login against null. The constructor stores whatever it receives and
     * does not check the range of the flag.
     */
    public LoginState(@NonNull final String login, final int fingerprintFlag, final boolean remembered,
                      final boolean passwordSaved, final boolean autoLogin) {
        super();
        this.login = login;
        this.fingerprintFlag = fingerprintFlag;
        this.remembered = remembered;
        this.passwordSaved = passwordSaved;
        this.autoLogin = autoLogin;
    }

    @NonNull
    public final String getLogin() {
        return login;
    }

    public final int getFingerprintFlag() {
        return fingerprintFlag;
    }

    public final boolean isRemembered() {
        return remembered;
    }

    public final void setRemembered(final boolean remembered) {
        this.remembered = remembered;
    }

    public final boolean isPasswordSaved() {
        return passwordSaved;
    }

    public final void setPasswordSaved(final boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    public final boolean isAutoLogin() {
        return autoLogin;
    }

    public final void setAutoLogin(final boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public static final class Defaults {
    }
}
