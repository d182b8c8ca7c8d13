/*
 * Builds an android RemoteException whose message describes the action that failed.
 */
package com.v3d.equalcore.inpc.server;

import android.os.RemoteException;

/**
 * Factory to create a RemoteException.
 */
public final class RemoteExceptionFactory {

    public static RemoteException create(String pActionThatFailed) {
        return new RemoteException(pActionThatFailed);
    }
}
