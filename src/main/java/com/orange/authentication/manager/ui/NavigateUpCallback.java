package com.orange.authentication.manager.ui;

import androidx.annotation.NonNull;

import j.x.x.c.c_2;

import o.k.a.a_2;

public final class NavigateUpCallback implements c_2 {
    public final a_2 callback;

    public NavigateUpCallback(@NonNull final a_2 callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final boolean onNavigateUp() {
        // A null result fails on unboxing, and a result that is not a Boolean fails on the cast.
        Object result = callback.invoke();
        return (Boolean) result;
    }
}
