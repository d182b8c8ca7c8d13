/*
 * Holds the login form's state and exposes it to the screen as LiveData. setLogin stores the text
 * and publishes whether it is non-empty. validateLogin runs LoginValidator on the stored text and
 * posts a LoginEvent carrying the LoginResult, whose resourceId names the error message to show.
 * Whether the short-session warning shows depends on both the warningHidden flag and the
 * configured warning text.
 */
package com.orange.authentication.manager.ui.w;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.v.LoginValidator;

// Class used to manage MSISDN or email or login validation.
public final class LoginViewModel extends ViewModel {

    public final ClientAuthenticationApiConfigurationImpl conf;
    public MutableLiveData<LoginEvent> loginEvents;
    public MutableLiveData<Boolean> warningHiddenData;
    public final MutableLiveData<Boolean> loginNotEmptyData;
    public String login;
    public boolean warningHidden;

    public LoginViewModel(Context ctx,
                          ClientAuthenticationApiConfigurationImpl conf,
                          LifecycleOwner owner) {
        super();
        this.conf = conf;
        loginEvents = new MutableLiveData<>();
        // Starts as TRUE so the warning begins hidden, matching warningHidden. loginNotEmptyData
        // has no value until the first setLogin.
        warningHiddenData = new MutableLiveData<>(Boolean.TRUE);
        loginNotEmptyData = new MutableLiveData<>();
        login = "";
        warningHidden = true;
    }

    public final void setLogin(String value) {
        login = value;
        updateLoginNotEmpty();
    }

    private void updateLoginNotEmpty() {
        // postValue may be called from any thread, but observers receive the value later on the
        // main thread. Reading loginNotEmptyData right after setLogin can therefore still return
        // the previous state.
        loginNotEmptyData.postValue(login.length() > 0);
    }

    public final ClientAuthenticationApiConfigurationImpl getConf() {
        return conf;
    }

    public final void setWarningHidden(boolean value) {
        warningHidden = value;
        warningHiddenData.postValue(value);
    }

    public final String getLogin() {
        return login;
    }

    public final String getConfiguredLogin() {
        return conf.getLogin();
    }

    public final String getShortSessionWarning() {
        return conf.getShortSessionWarning();
    }

    public final String getShortSessionWarningTitle() {
        return conf.getShortSessionWarningTitle();
    }

    public final LiveData<LoginEvent> getLoginEvents() {
        return loginEvents;
    }

    public final LiveData<Boolean> getWarningHiddenData() {
        return warningHiddenData;
    }

    /**
     * True only when the warning is not hidden and the configured warning text is non-empty. An
     * empty text suppresses the warning whatever the flag says.
     */
    public final boolean shouldShowWarning() {
        return !warningHidden && getShortSessionWarning().length() != 0;
    }

    public final boolean isWarningHidden() {
        return warningHidden;
    }

    public final LiveData<Boolean> getLoginNotEmptyData() {
        return loginNotEmptyData;
    }

    /**
     * Uses setValue, so it must be called on the main thread. Observers get NOTHING immediately,
     * unlike validateLogin's posted result.
     */
    public final void emitNothing() {
        loginEvents.setValue(new LoginEvent(LoginResult.NOTHING));
    }

    public final void validateLogin() {
        LoginResult result = LoginValidator.INSTANCE.validateLogin(login, conf);
        loginEvents.postValue(new LoginEvent(result));
    }

    public enum LoginResult {
        LOGIN_OK,
        NOT_MSISDN(R.string.wass_login_error_invalid_login),
        NOT_LOGIN(R.string.wass_login_error_invalid_login),
        EMPTY(R.string.wass_login_error_empty_login),
        NOTHING;

        public final int resourceId;

        LoginResult(int resourceId) {
            this.resourceId = resourceId;
        }

        // Results without a message resource use -1
        LoginResult() {
            this(-1);
        }

        public final int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Inner, not static, so a LoginEvent can only be created through a LoginViewModel instance.
     */
    public final class LoginEvent {
        public final LoginResult value;

        public LoginEvent(LoginResult value) {
            this.value = value;
        }

        public final LoginResult getValue() {
            return value;
        }
    }
}
