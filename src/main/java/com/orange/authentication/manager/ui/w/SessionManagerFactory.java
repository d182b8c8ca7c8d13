/*
 * Supplies the shared SessionManager from its static holder, creating it on first use, rather than
 * constructing a new ViewModel per request.
 */
package com.orange.authentication.manager.ui.w;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class SessionManagerFactory implements ViewModelProvider.Factory {

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) SessionManager.holder.getOrCreate();
    }
}
