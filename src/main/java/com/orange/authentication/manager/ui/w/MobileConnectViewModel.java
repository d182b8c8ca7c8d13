/*
 * Connects the account-picker and Mobile Connect login screens to SsoLoginManager. The constructor
 * builds that manager with this object as both availability and authentication listener, then
 * loads the saved accounts. The manager's results come back through available, unavailable,
 * OnAuthenticationSuccess and OnAuthenticationError, each of which posts a MobileConnectState into
 * resultEvents. Accounts come from the static accountsHelper on SsoLoginManager, and removal or
 * selection is reported as an index through removedIndex and selectedIndex. startLogin records
 * forceAuth, which later loginWithMobileConnect and loginWithPassword calls reuse.
 */
package com.orange.authentication.manager.ui.w;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.orange.authentication.lowLevelApi.api.LowLevelUtils;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiFilterRule;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;
import com.orange.authentication.manager.highLevelApi.client.api.MobileConnetAvailableApiListener;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;
import com.orange.authentication.manager.ui.LoginState;
import com.orange.authentication.manager.ui.MobileConnectActivity;
import com.orange.authentication.manager.ui.biometric.BiometricAuthenticator;
import com.orange.authentication.manager.ui.flow.SsoLoginManager;

import java.util.Collection;
import java.util.List;

public final class MobileConnectViewModel extends ViewModel
        implements MobileConnetAvailableApiListener, ClientAuthenticationApiListener {

    public boolean autoLogin;
    public String displayName;
    public ClientAuthenticationApiFilterRule filterRule;
    public String currentLogin;
    public boolean staySignedIn;
    public boolean forceAuth;
    public ClientAuthenticationApiListener apiListener;
    public final Context context;
    public final ClientAuthenticationApiConfigurationImpl conf;
    public String loginInput;
    public String displayedLogin;
    /**
     * Starts FALSE; removeAccount sets it to whether the account list has become empty.
     */
    public MutableLiveData<Boolean> progressVisible;
    public MutableLiveData<List<LoginState>> accounts;
    public MutableLiveData<MobileConnectState> resultEvents;
    public final SsoLoginManager mobileConnectManager;
    public MutableLiveData<Integer> selectedIndex;
    public MutableLiveData<Integer> removedIndex;

    public MobileConnectViewModel(Context ctx,
                                  ClientAuthenticationApiConfigurationImpl conf,
                                  LifecycleOwner owner) {
        super();
        context = ctx;
        this.conf = conf;
        loginInput = "";
        displayedLogin = "";
        progressVisible = new MutableLiveData<>(Boolean.FALSE);
        accounts = new MutableLiveData<>();
        resultEvents = new MutableLiveData<>();
        mobileConnectManager = new SsoLoginManager(context, this.conf, this, this);
        selectedIndex = new MutableLiveData<>();
        removedIndex = new MutableLiveData<>();
        // loadAccounts uses setValue, so the model has to be constructed on the main thread.
        loadAccounts();
    }

    /**
     * The entry is removed in place from the list held by accounts, without setting a new value,
     * so observers of accounts are not notified; removedIndex carries the change instead. index
     * must be inside the list. Example: removing index 0 from a one-entry list leaves it empty, so
     * progressVisible is posted true.
     */
    public final void removeAccount(String login, int index) {
        mobileConnectManager.clearSsoSession(login);
        List<LoginState> list = getAccounts().getValue();
        if (list != null) {
            list.remove(index);
        }
        removedIndex.postValue(index);
        progressVisible.postValue(isAccountsEmpty());
    }

    @Override
    public void authentError(MobileConnectActivity.VisibilityData visibilityData) {
    }

    @Override
    public void available(String displayName) {
        // If the selected account fails isEmail, for example a phone-number login, it becomes the
        // display name. Otherwise the name supplied by the callback is used.
        String forwardDisplayName = !LowLevelUtils.Companion.isEmail(SsoLoginManager.accountsHelper.getSelectedAccount())
                ? SsoLoginManager.accountsHelper.getSelectedAccount()
                : displayName;
        resultEvents.postValue(new MobileConnectState(MobileConnectEventType.MC_AVALAIBLE, forwardDisplayName, null));
    }

    public final void loginWithMobileConnect(String givenLogin) {
        // Reuses the forceAuth recorded by the last startLogin call.
        mobileConnectManager.openLoginScreen(givenLogin, forceAuth);
    }

    public final void setLoginInput(String loginInput) {
        this.loginInput = loginInput;
    }

    public final void setDisplayedLogin(String displayedLogin) {
        this.displayedLogin = displayedLogin;
    }

    /**
     * forceAuth is stored before branching so that later loginWithMobileConnect and
     * loginWithPassword calls reuse it. With forcePwd, the SSO login is called directly and the
     * passed forceAuth is not forwarded to it.
     */
    public final void startLogin(String givenLogin, boolean forcePwd, boolean forceAuth) {
        this.forceAuth = forceAuth;
        if (forcePwd) {
            mobileConnectManager.loginWithSso(givenLogin, true, false);
        } else {
            mobileConnectManager.startLogin(givenLogin, forceAuth);
        }
    }

    /**
     * Does nothing when accounts has no value; otherwise index must be inside the list. The
     * login's SSO account is removed, and the chosen entry is marked neither remembered nor
     * password-saved before selectedIndex is posted. Those flags change in place, so accounts
     * itself does not emit.
     */
    public final void selectAccount(String login, int index) {
        LoginState account = null;
        List<LoginState> list = accounts.getValue();
        if (list != null) {
            account = list.get(index);
        }
        if (account != null) {
            mobileConnectManager.removeSsoAccount(login);
            account.setRemembered(false);
            account.setPasswordSaved(false);
            selectedIndex.postValue(index);
        }
    }

    /**
     * Returns true only when biometric login is available for the login and has been started with
     * the stored forceAuth and staySignedIn. A false result leaves the caller to take another
     * login path.
     */
    public final boolean loginWithPassword(String givenLogin) {
        boolean ret = false;
        if (mobileConnectManager.isBiometricLoginAvailable(givenLogin)) {
            mobileConnectManager.loginWithBiometric(givenLogin, forceAuth, staySignedIn, BiometricAuthenticator.Usage.PWD);
            ret = true;
        }
        return ret;
    }

    @Override
    public void OnAuthenticationError(String message) {
        // The error event carries the currently selected account, not a name from the callback,
        // along with the error message.
        resultEvents.postValue(new MobileConnectState(MobileConnectEventType.AUTHENT_SSO_KO,
                SsoLoginManager.accountsHelper.getSelectedAccount(), message));
    }

    @Override
    public void OnAuthenticationSuccess(String displayName) {
        resultEvents.postValue(new MobileConnectState(MobileConnectEventType.AUTHENT_SSO_OK, displayName, null));
    }

    public final void loadAccounts() {
        // Replaces the whole list with whatever the shared accountsHelper returns for this
        // context.
        accounts.setValue(SsoLoginManager.accountsHelper.getAccounts(context));
    }

    public final void setFilterRule(ClientAuthenticationApiFilterRule filterRule) {
        this.filterRule = filterRule;
    }

    public final void setApiListener(ClientAuthenticationApiListener apiListener) {
        this.apiListener = apiListener;
    }

    public final void setStaySignedIn(boolean staySignedIn) {
        this.staySignedIn = staySignedIn;
    }

    public final String getCurrentLogin() {
        return currentLogin;
    }

    public final void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public final LiveData<List<LoginState>> getAccounts() {
        return accounts;
    }

    public final void setCurrentLogin(String currentLogin) {
        this.currentLogin = currentLogin;
    }

    public final ClientAuthenticationApiListener getApiListener() {
        return apiListener;
    }

    public final ClientAuthenticationApiConfigurationImpl getConf() {
        return conf;
    }

    public final String getEnforcementMessage() {
        return conf.getEnforcementMessage();
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final String getLoginInput() {
        return loginInput;
    }

    public final String getDisplayedLogin() {
        return displayedLogin;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final ClientAuthenticationApiFilterRule getFilterRule() {
        return filterRule;
    }

    public final boolean isDefaultStaySignedIn() {
        return conf.hasDefaultStaySignedOptIn();
    }

    public final LiveData<MobileConnectState> getResultEvents() {
        return resultEvents;
    }

    public final LiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    /**
     * A list that was never loaded counts as empty, just like an empty list.
     */
    public final boolean isAccountsEmpty() {
        Collection<LoginState> collection = getAccounts().getValue();
        return collection == null || collection.isEmpty();
    }

    public final LiveData<Integer> getRemovedIndex() {
        return removedIndex;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        displayedLogin = "";
        loginInput = "";
    }

    public final LiveData<Integer> getSelectedIndex() {
        return selectedIndex;
    }

    public final boolean isStaySignedIn() {
        return staySignedIn;
    }

    public final boolean isForceAuth() {
        return forceAuth;
    }

    public final boolean isAutoLogin() {
        return autoLogin;
    }

    @Override
    public void started() {
    }

    public final void resetResult() {
        // LiveData hands its latest value to newly attached observers, so replacing the last
        // result with NOTHING stops a later observer from receiving it again. Because it uses
        // setValue, it requires the main thread.
        resultEvents.setValue(new MobileConnectState(MobileConnectEventType.NOTHING, null, null));
    }

    @Override
    public void unavailable(boolean isLowLevelError) {
        // A low-level error yields MC_NO_ACCESS with a user-facing message from resources. Any
        // other failure yields MC_UNAVALAIBLE without a message. Both events carry the selected
        // account.
        if (isLowLevelError) {
            resultEvents.postValue(new MobileConnectState(MobileConnectEventType.MC_NO_ACCESS,
                    SsoLoginManager.accountsHelper.getSelectedAccount(),
                    context.getString(R.string.wass_login_error_johndoe)));
        } else {
            resultEvents.postValue(new MobileConnectState(MobileConnectEventType.MC_UNAVALAIBLE,
                    SsoLoginManager.accountsHelper.getSelectedAccount(), null));
        }
    }

    public enum MobileConnectEventType {
        AUTHENT_SSO_KO,
        AUTHENT_SSO_OK,
        MC_UNAVALAIBLE,
        MC_AVALAIBLE,
        MC_NO_ACCESS,
        NOTHING
    }

    /**
     * Inner, not static, so instances can only be created through a MobileConnectViewModel.
     * displayName and message may be null depending on the event; for example, AUTHENT_SSO_OK and
     * MC_AVALAIBLE carry no message.
     */
    public final class MobileConnectState {
        public final MobileConnectEventType value;
        public final String displayName;
        public final String message;

        public MobileConnectState(MobileConnectEventType value, String displayName, String message) {
            this.value = value;
            this.displayName = displayName;
            this.message = message;
        }

        public final String getDisplayName() {
            return displayName;
        }

        public final String getMessage() {
            return message;
        }

        public final MobileConnectEventType getValue() {
            return value;
        }
    }
}
