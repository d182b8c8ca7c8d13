package com.v3d.equalcore.external;

/** Lifecycle of the SDK core. */
public interface EQCoreLifecycleCallbacks {
    void onInitialized();

    void onReleased();

    void onStarted();

    void onStartedSafeMode();

    void onStopped(int stopCode);
}
