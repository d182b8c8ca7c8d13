/*
 * Creates LoginViewModel instances for ViewModelProvider, handing each one the context,
 * configuration and lifecycle owner captured at construction.
 */
package com.orange.authentication.manager.ui.w;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;

public final class LoginViewModelFactory implements ViewModelProvider.Factory {

    public final Context context;
    public final ClientAuthenticationApiConfigurationImpl conf;
    public final LifecycleOwner owner;

    public LoginViewModelFactory(Context context,
                                 ClientAuthenticationApiConfigurationImpl conf,
                                 LifecycleOwner owner) {
        this.context = context;
        this.conf = conf;
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The requested class is not checked: a new LoginViewModel is returned for any modelClass.
        // Callers must ask for LoginViewModel, or the cast fails where the result is used.
        return (T) new LoginViewModel(context, conf, owner);
    }
}
