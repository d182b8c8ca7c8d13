package com.v3d.equalcore.aidl;

import android.app.Notification;
import com.v3d.equalcore.aidl.CoreLifecycleCallbacks;
import com.v3d.equalcore.aidl.DqaIdListener;

/** Entrance binder of the SDK service (CORE_API). */
interface CoreApi {
    void registerCallback(CoreLifecycleCallbacks callback);
    int getStatus();
    void release();
    boolean stop();
    boolean isRunning();
    void startWithNotification(CoreLifecycleCallbacks callback, in Notification notification);
    void requestDqaId(String acceptedCgu, DqaIdListener listener);
}
