package com.orange.authentication.manager.highLevelApi.client.impl;

import android.util.SparseArray;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiListener;

/** Hands a caller's listener to the sign-in screen it starts, keyed by the caller's process id. */
public final class ListenerRegistry {
    private static final SparseArray<ClientAuthenticationApiListener> listeners = new SparseArray<>();

    public static synchronized void put(int pid, ClientAuthenticationApiListener listener) {
        listeners.put(pid, listener);
    }

    public static synchronized ClientAuthenticationApiListener get(int pid) {
        return listeners.get(pid);
    }

    public static synchronized void remove(int pid) {
        listeners.remove(pid);
    }
}
