package com.v3d.equalcore.service.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.SessionToken;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.inpc.server.EQualOneService;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class in charge of binding to another context.
 * This abstract class should be implemented for different types of binding, to define how different
 * Binders are received
 */
public abstract class BoundServiceConnector extends ContextHolder implements BoundServiceContract, ServiceConnection {

    /**
     * Local status
     */
    public final AtomicInteger mStatus = new AtomicInteger(STATUS_DEFAULT);

    /**
     * Local callback
     */
    public ConnectorCallback mConnectorCallback;

    /**
     * Local {@link NoOpTracker}
     */
    public final NoOpTracker mRetryPolicy;

    /**
     * Local {@link Tracker}
     */
    public final Tracker mMonitoring;

    /**
     * Status: the connection is not initiated
     */
    private static final int STATUS_DEFAULT = 0;

    /**
     * Status: the connection is initiated, waiting to bind
     */
    private static final int STATUS_BINDING = 1;

    /**
     * Status: the connection returned
     */
    private static final int STATUS_BOUND = 2;

    /**
     * Proxy to the {@link android.os.IBinder} from the other context
     */
    public IBinder mPrivateBinder;

    public BoundServiceConnector(Context context, NoOpTracker retryPolicy, Tracker monitoring) {
        super(context);
        mRetryPolicy = retryPolicy;
        mMonitoring = monitoring;
    }

    /**
     * Connect to the remote service
     * @param callback The callback notified of the connection state
     */
    public void bind(final ConnectorCallback callback) {
        // Only the first call from DEFAULT proceeds. Calls made while binding or bound are
        // ignored, and their callback is not stored.
        if (mStatus.compareAndSet(STATUS_DEFAULT, STATUS_BINDING)) {
            mConnectorCallback = callback;
            Intent intent = new Intent(mContext, EQualOneService.class);
            intent.setAction(getServiceAction());
            // When bindService returns false, onServiceConnected will not follow, so the caller is
            // told at once that the connection failed. The status goes back to DEFAULT later, on
            // the main looper: the rebind that this report sets off at once is ignored, and a
            // later bind() tries again.
            if (!mContext.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                mConnectorCallback.onDisconnected(this);
                new Handler(Looper.getMainLooper()).post(() -> mStatus.set(STATUS_DEFAULT));
            }
        }
    }

    /**
     * Wrap a call to an external method with retry.<br/>
     * This will run in a "try", "catch", "finally" bloc to listen for exception and
     * handle it.<br/>
     * @param manager The manager to call
     * @param method The method to call
     * @param callable The code block to execute in this try/catch/finally call
     * @return The return object from the internal code block, or null in case of exception
     */
    public Object callRemoteMethod(String manager, String method, Callable callable) {
        return callRemoteMethod(manager, method, callable, null);
    }

    /**
     * Wrap a call to an external method with retry
     * @param manager The manager to call
     * @param method The method to call
     * @param callable The code block to execute in this try/catch/finally call
     * @param fallback The object to return in case of exception
     * @return The return object, or the fallback object in case of exception
     */
    public <T> T callRemoteMethod(String manager, String method, Callable<T> callable, T fallback) {
        // Create tracking sessions
        SessionToken monitoringSession = mMonitoring.create(manager, method);
        // Both sessions are opened before the call, and the finally block closes them on success
        // and on failure alike.
        final SessionToken retrySession = mRetryPolicy.create(manager, method);

        // Try to run the internal code
        try {
            // Only an Exception reaches the catch. An Error skips finish and the fallback, but the
            // finally block still closes both sessions.
            return callable.call();
        } catch (Exception e) {
            // This case only run when exception is thrown
            mMonitoring.finish(monitoringSession);

            // Check if a retry is allowed
            if (mRetryPolicy.isRecorded(retrySession)) {
                // Each retry recurses with new sessions, so the depth is bounded only by
                // isRecorded returning false. Inner finally blocks close their sessions before the
                // outer ones.
                return callRemoteMethod(manager, method, callable, fallback);
            }

            // Returns the object configured for fallback
            return fallback;
        } finally {
            // This will run anyway after finalization of the "try / catch" block
            mMonitoring.close(monitoringSession);
            mRetryPolicy.close(retrySession);
        }
    }

    /**
     * Return the remote status of service
     * @return true if the remote binder is alive
     */
    public boolean isAvailable() {
        // Reading the field once keeps the null check and isBinderAlive on the same reference,
        // even if onServiceDisconnected clears the field in between.
        IBinder binder = mPrivateBinder;
        return binder != null && binder.isBinderAlive();
    }

    /**
     * Called when the {@link android.os.IBinder} is received. Must be overridden by the class
     * to extract the remote interface from the {@link android.os.IBinder}
     * @param binder The remote {@link android.os.IBinder}
     */
    @Override
    public abstract void receiveBinder(IBinder binder);

    /**
     * Return the action to use for the {@link android.content.Intent} to invoke
     * {@link android.content.Context#bindService(android.content.Intent, ServiceConnection, int)}
     * @return The service action
     */
    @Override
    public abstract String getServiceAction();

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only a connection that arrives while BINDING is accepted, so receiveBinder runs once per
        // bind cycle.
        if (mStatus.compareAndSet(STATUS_BINDING, STATUS_BOUND)) {
            // The binder is stored before receiveBinder and onConnected run, so isAvailable can
            // already see it inside the callback.
            mPrivateBinder = service;
            receiveBinder(service);

            // Send the callback
            ConnectorCallback callback = mConnectorCallback;
            // The field is public and may have been cleared, so it is read once and checked.
            if (callback != null) {
                callback.onConnected(this);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Going back to DEFAULT lets a later bind() start again. Only a BOUND connector reports a
        // disconnect.
        if (mStatus.compareAndSet(STATUS_BOUND, STATUS_DEFAULT)) {
            // Flush the binder
            mPrivateBinder = null;

            // Notify the service disconnection
            onServiceDisconnected();

            // Send the callback
            ConnectorCallback callback = mConnectorCallback;
            if (callback != null) {
                callback.onDisconnected(this);
            }
        }
    }

    /**
     * Called after a {@link ServiceConnection#onServiceDisconnected(ComponentName)}
     */
    public abstract void onServiceDisconnected();
}
