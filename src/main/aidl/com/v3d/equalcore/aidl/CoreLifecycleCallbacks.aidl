package com.v3d.equalcore.aidl;

/** Lifecycle of the SDK core, called back from the service process. */
interface CoreLifecycleCallbacks {
    void onInitialized();
    void onReleased();
    void onStarted();
    void onStartedSafeMode();
    void onStopped(int stopCode);
}
