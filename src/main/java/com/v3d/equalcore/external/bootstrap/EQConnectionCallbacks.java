package com.v3d.equalcore.external.bootstrap;

/** Connection of the app to the SDK service. */
public interface EQConnectionCallbacks {
    void onConnected();

    void onDisconnected(int errorCode);
}
