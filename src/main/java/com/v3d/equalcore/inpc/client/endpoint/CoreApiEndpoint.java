/*
 * Client side of the remote core service: receiveBinder turns the bound IBinder into a CoreApi
 * proxy, and each public call runs through the inherited callRemoteMethod with an EQCORE tag. init
 * forwards lifecycle events from the server to one local callbacks object, and the useNotification
 * flag decides whether the core is started with a notification or the callbacks are only
 * registered. acceptEula keeps the caller's listener in a field. If the service disconnects before
 * an answer arrives, onServiceDisconnected reports error 6004 to it and falls back to the shared
 * no-op listener.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.app.Notification;
import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.aidl.CoreApi;
import com.v3d.equalcore.aidl.CoreLifecycleCallbacks;
import com.v3d.equalcore.aidl.DqaIdListener;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.external.EQDqaIdListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.concurrent.Callable;

/**
 * Wrap access to remote {@link CoreApi}
 * on the server
 */
public class CoreApiEndpoint extends BoundServiceConnector {

    /**
     * Null until receiveBinder runs; each Callable below dereferences it.
     */
    private CoreApi remoteCore;

    private final boolean useNotification;
    private final Notification notification;

    private EQCoreLifecycleCallbacks lifecycleCallbacks;

    /**
     * Starts as the shared no-op so that onServiceDisconnected can call it without a null check.
     * acceptEula replaces it, and both the answer callbacks and a disconnection put the no-op
     * back.
     */
    private EQDqaIdListener dqaIdListener = noOpDqaIdListener;
    private static EQDqaIdListener noOpDqaIdListener = new EQDqaIdListener() {

        @Override
        public void onDqaIdAccepted() { }

        @Override
        public void onError(EQError error) { }

        public void onCouponSuccess() {
            // Do nothing
        }

        public void onCouponFailed(EQError error) {
            // Do nothing
        }
    };

    public CoreApiEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker noDqaProcessTracker, boolean useNotification, Notification notification) {
        super(context, dqaProcessTracker, noDqaProcessTracker);
        this.useNotification = useNotification;
        this.notification = notification;
    }

    @Override
    public void onServiceDisconnected() {
        // Notifies the pending listener first and then resets the field, so a second
        // disconnection, or one with no request pending, lands on the no-op.
        dqaIdListener.onError(new ParcelableEQError(6004, "Server has died"));
        dqaIdListener = noOpDqaIdListener;
    }

    @Override
    public void receiveBinder(IBinder service) {
        remoteCore = CoreApi.Stub.asInterface(service);
    }

    public Integer getStatus() {
        return callRemoteMethod("EQCORE", "GET_STATUS", new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                return remoteCore.getStatus();
            }

        }, Integer.valueOf(0));
    }

    @Override
    public String getServiceAction() {
        return "CORE_API";
    }

    public void init(final EQCoreLifecycleCallbacks lifecycleCallbacks) {
        final CoreApiEndpoint self = this;

        this.lifecycleCallbacks = lifecycleCallbacks;

        // Each forwarder reads self.lifecycleCallbacks when the event arrives, not when init ran,
        // so calling init again also redirects events from proxies registered earlier. The field
        // must be non-null by then, or the call throws NullPointerException.
        final CoreLifecycleCallbacks.Stub proxyCallbacks = new CoreLifecycleCallbacks.Stub() {

            @Override
            public void onInitialized() {
                self.lifecycleCallbacks.onInitialized();
            }

            @Override
            public void onReleased() {
                self.lifecycleCallbacks.onReleased();
            }

            @Override
            public void onStarted() {
                self.lifecycleCallbacks.onStarted();
            }

            @Override
            public void onStartedSafeMode() {
                self.lifecycleCallbacks.onStartedSafeMode();
            }

            @Override
            public void onStopped(int code) {
                self.lifecycleCallbacks.onStopped(code);
            }
        };

        callRemoteMethod("EQCORE", "INIT", new Callable() {

            @Override
            public Object call() throws Exception {
                // With useNotification the core is started with the given notification; otherwise
                // only the callbacks are registered, and this call does not start it.
                if( useNotification ) {
                    remoteCore.startWithNotification(proxyCallbacks, notification);
                } else {
                    remoteCore.registerCallback(proxyCallbacks);
                }
                return null;
            }

        });
    }

    public void acceptEula(final String dqaId, final EQDqaIdListener listener) {
        dqaIdListener = listener;
        this.callRemoteMethod("EQCORE", "ACCEPT_EULA", new Callable() {

            @Override
            public Object call() throws Exception {
                remoteCore.requestDqaId(dqaId, new DqaIdListener.Stub() {

                    @Override
                    public void onDqaIdAccepted() {
                        // The field is reset before the listener runs, so a listener that calls
                        // acceptEula again from inside this callback keeps its new registration.
                        // The stub calls the captured listener, not the field.
                        dqaIdListener = noOpDqaIdListener;
                        listener.onDqaIdAccepted();
                    }

                    @Override
                    public void onError(EQError error) {
                        dqaIdListener = noOpDqaIdListener;
                        listener.onError(error);
                    }
                });
                return null;
            }

        });
    }

    /**
     * Starts the remote core: CORE_API isRunning is the start request (KernelApi.isRunning starts
     * the kernel) and answers whether the core runs or will run.
     */
    public boolean start() {
        return callRemoteMethod("EQCORE", "START", new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return remoteCore.isRunning();
            }

        }, false);
    }
}
