/*
 * Keeps login session state (configuration, current login, stay-signed-in, expiry and notification
 * flags) in one ViewModel held in a static field. The holder creates it lazily and hands it out. A
 * static active flag and a loadingState LiveData let callers track whether work is in progress.
 * SessionManagerFactory obtains it through the holder, so screens using that factory share the
 * same fields.
 */
package com.orange.authentication.manager.ui.w;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;

public final class SessionManager extends ViewModel {

    public static boolean active;
    public static SessionManager instance;
    public static final SessionManagerHolder holder = new SessionManagerHolder();

    public ClientAuthenticationApiConfigurationImpl clientConfiguration;
    public String currentLogin;
    public boolean staySignedIn;
    public boolean sessionExpired;
    public boolean notified;
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(Boolean.FALSE);

    public final LiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public final void setConfiguration(ClientAuthenticationApiConfigurationImpl configuration) {
        clientConfiguration = configuration;
    }

    public final void setCurrentLogin(String currentLogin) {
        this.currentLogin = currentLogin;
    }

    /**
     * Besides publishing the loading state, this always clears the static active flag. Because it
     * uses setValue, it must run on the main thread.
     */
    public final void setLoading(boolean loading) {
        active = false;
        loadingState.setValue(loading);
    }

    public final ClientAuthenticationApiConfigurationImpl getConfiguration() {
        return clientConfiguration;
    }

    public final void setSessionExpired(boolean expired) {
        this.sessionExpired = expired;
    }

    public final void setStaySignedIn(boolean staySignedIn) {
        this.staySignedIn = staySignedIn;
    }

    public final boolean isSessionExpired() {
        return sessionExpired;
    }

    public final String getCurrentLogin() {
        return currentLogin;
    }

    public final void setNotified(boolean notified) {
        this.notified = notified;
    }

    public final boolean isStaySignedIn() {
        return staySignedIn;
    }

    public final boolean isNotified() {
        return notified;
    }

    public static final class SessionManagerHolder {

        /**
         * Synchronized on the holder, so concurrent calls through the shared holder cannot create
         * two instances. Each call then sets active and resets loading to false through
         * setLoading, which uses setValue and so needs the main thread.
         */
        public final synchronized SessionManager getOrCreate() {
            if (instance == null) {
                instance = new SessionManager();
            }
            setActive(true);
            SessionManager manager = instance;
            if (manager != null) {
                manager.setLoading(false);
            }
            return instance;
        }

        public final void setActive(boolean active) {
            SessionManager.active = active;
        }

        public final boolean isActive() {
            return active;
        }
    }
}
