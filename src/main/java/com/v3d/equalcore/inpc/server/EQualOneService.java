/*
 * Android service that hosts the binders. On creation it builds the ProxyBinder singleton, which
 * initialises the kernel with the application context. Each bind hands out the binder of the proxy
 * named by the intent's action. On destroy the singleton is dropped, and the process ends itself
 * when KernelApi reports status 0.
 */
package com.v3d.equalcore.inpc.server;

import android.content.Intent;
import android.os.IBinder;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.SafeService;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;

/**
 * Main service. Clients bind to it to obtain the proxies provided by {@link ProxyBinder}.
 */
public class EQualOneService extends SafeService {

    @Override
    public void onServiceCreated(EqualoneConfig pConfig) {
        EQLog.v("V3D-EQ-SERVICE", "Service onCreate");

        // Built here so the kernel is initialised before any bind; the returned instance is not
        // kept.
        ProxyBinder.getInstance(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent pIntent) {
        EQLog.v("V3D-EQ-SERVICE",
                "onBind() : " + pIntent.getAction()
                        + "Thread Name " + Thread.currentThread().getName()
                        + " (" + Thread.currentThread().getId() + ")");

        String name = pIntent.getAction();

        ProxyBinder proxyBinder = ProxyBinder.getInstance(getApplicationContext());

        // An action with no matching proxy makes createProxy throw UnsupportedOperationException;
        // the cast relies on the stub being an IBinder.
        return (IBinder) proxyBinder.getBinder(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EQLog.v("V3D-EQ-SERVICE", "Service onDestroy");

        // The next service creation then builds a new ProxyBinder, which re-runs kernel
        // initialisation and starts with an empty proxy cache.
        ProxyBinder.resetInstance();

        // Kill the process when the kernel status is 0
        if (KernelApi.getStatus() == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public boolean onUnbind(Intent pIntent) {
        EQLog.v("V3D-EQ-SERVICE", "Service onUnbind");

        return super.onUnbind(pIntent);
    }
}
