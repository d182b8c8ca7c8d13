/*
 * Adapts a Kotlin no-argument function to the navigation up listener, using the function's result
 * as the handled flag.
 */
package com.orange.authentication.manager.ui;

import androidx.annotation.NonNull;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;

public final class NavigateUpCallback implements AppBarConfiguration.OnNavigateUpListener {
    public final Function0 callback;

    public NavigateUpCallback(@NonNull final Function0 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final boolean onNavigateUp() {
        // A null result fails when it is unboxed, and a non-Boolean result fails on the cast.
        Object result = callback.invoke();
        return (Boolean) result;
    }
}
