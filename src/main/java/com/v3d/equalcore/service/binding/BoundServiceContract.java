package com.v3d.equalcore.service.binding;

import android.os.IBinder;

/**
 * Listener for service binding
 */
public interface BoundServiceContract {

    /**
     * Return the action to use for the {@link android.content.Intent} to invoke
     * {@link android.content.Context#bindService(android.content.Intent, android.content.ServiceConnection, int)}
     * @return The service action
     */
    public String getServiceAction();

    /**
     * Notify the external context binding to be used
     * @param binder The remote binding
     */
    public void receiveBinder(IBinder binder);
}
