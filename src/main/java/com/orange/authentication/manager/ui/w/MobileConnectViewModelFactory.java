/*
 * Creates MobileConnectViewModel instances for ViewModelProvider from the context, configuration
 * and lifecycle owner captured at construction. Each created model builds its own SsoLoginManager.
 */
package com.orange.authentication.manager.ui.w;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiConfigurationImpl;

public final class MobileConnectViewModelFactory implements ViewModelProvider.Factory {

    public final Context context;
    public final ClientAuthenticationApiConfigurationImpl conf;
    public final LifecycleOwner owner;

    public MobileConnectViewModelFactory(Context context,
                                         ClientAuthenticationApiConfigurationImpl conf,
                                         LifecycleOwner owner) {
        this.context = context;
        this.conf = conf;
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored and a new MobileConnectViewModel is returned every time.
        // Requesting any other ViewModel type therefore fails at the caller's cast.
        return (T) new MobileConnectViewModel(context, conf, owner);
    }
}
