package com.v3d.equalcore.service.binding;

import android.content.Context;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.SessionToken;
import com.v3d.equalcore.connection.manager.Tracker;

import java.util.concurrent.Callable;

/**
 * Executes the given code with a retry policy check
 * and also marks the operation in monitoring
 */
public abstract class RetryingCaller extends ContextHolder {

    /**
     * Local {@link com.v3d.equalcore.connection.manager.NoOpTracker}
     */
    public NoOpTracker retryPolicy;

    /**
     * Local {@link com.v3d.equalcore.connection.manager.Tracker}
     */
    public Tracker monitoring;

    /**
     * Simple constructor
     * @param context The context to hold
     */
    public RetryingCaller(Context context, NoOpTracker retryPolicy, Tracker monitoring) {
        super(context);
        this.retryPolicy = retryPolicy;
        this.monitoring = monitoring;
    }

    /**
     * Wrap a call to the internal method with retry
     * @param manager The owner
     * @param method The method to call
     * @param callable The code block to execute in this try/catch/finally call
     * @return The return object, or null in case of exception
     */
    public <T> T callWithRetry(String manager, String method, Callable<T> callable) {
        // Create a monitoring session
        SessionToken monitoringSession = monitoring.create(manager, method);

        // Create a retry session
        SessionToken waitingSession = retryPolicy.create(manager, method);

        // Try to run the internal method
        try {
            return callable.call();
        } catch (Exception e) {
            // This case only run when exception is thrown
            e.printStackTrace();
            // finish runs only for a failed attempt. close runs for every attempt in the finally
            // block.
            monitoring.finish(monitoringSession);
            // Check if a retry is allowed
            if (retryPolicy.isRecorded(waitingSession)) {
                // Each retry recurses with new sessions until isRecorded returns false. Inner
                // sessions are closed before outer ones.
                return callWithRetry(manager, method, callable);
            }
            // Once retries stop, null is returned, which the caller cannot tell apart from a
            // callable that returned null.
            return null;
        } finally {
            // This will run anyway after finalization of the "try / catch" block
            monitoring.close(monitoringSession);
            retryPolicy.close(waitingSession);
        }
    }
}
