package com.v3d.equalcore.service.binding;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.SessionToken;
import com.v3d.equalcore.connection.manager.Tracker;

import java.util.concurrent.Callable;

/**
 * Executes the given code with a retry policy check
 * and also marks the operation in monitoring
 */
public abstract class DatabaseCaller extends ContextHolder {

    /**
     * Local {@link NoOpTracker}
     */
    public NoOpTracker retryPolicy;

    /**
     * Local {@link Tracker}
     */
    public Tracker monitoring;

    /**
     * Simple constructor
     * @param context The context to hold
     */
    public DatabaseCaller(Context context, NoOpTracker retryPolicy, Tracker monitoring) {
        super(context);
        this.retryPolicy = retryPolicy;
        this.monitoring = monitoring;
    }

    /**
     * Wrap a call to the database with retry
     * @param manager The database manager or domain
     * @param method The method to call
     * @param callable The code block to execute in this try/catch/finally call
     * @param fallback The fallback object in case of fail
     * @return The return object or the fallback object in case of error
     */
    public <T> T callDbMethod(String manager, String method, T fallback, Callable callable) {
        // Create a monitoring session
        SessionToken monitoringSession = monitoring.create(manager, method);

        // Create a retry session
        SessionToken waitingSession = retryPolicy.create(manager, method);

        // Try to run the internal method
        try {
            // The callable is raw, so this cast is unchecked. A wrong result type fails later at
            // the caller's assignment, outside this try, and gets no retry or fallback.
            return (T) callable.call();
        } catch (Exception e) {

            // This case only run when exception is thrown
            EQLog.w("ORM-connector", "callDBMethod(Manager=" + manager + ", Method=" + method + ") :: error: " + e.getMessage());
            // finish runs only for a failed attempt, after the warning is logged. close runs for
            // every attempt in the finally block.
            monitoring.finish(monitoringSession);

            // Check if a retry is allowed
            if (retryPolicy.isRecorded(waitingSession)) {
                // The argument order here is fallback, then callable. Each retry opens new
                // sessions, and recursion stops only when isRecorded returns false.
                return callDbMethod(manager, method, fallback, callable);
            }
            // Once retries stop, the fallback is returned as given.
            return fallback;
        } finally {
            // This will run anyway after finalization of the "try / catch" block
            monitoring.close(monitoringSession);
            retryPolicy.close(waitingSession);
        }
    }

    /**
     * Wrap a call to the database with retry
     * This will return null in case of fail
     * @param manager The database manager or domain
     * @param method The method to call
     * @param callable The code block to execute in this try/catch/finally call
     * @return The return object or null in case of error
     */
    public <T> T callDbMethodDefault(String manager, String method, Callable callable) {
        // With null as the fallback, a failure and a null result look the same to the caller.
        return (T) callDbMethod(manager, method, null, callable);
    }
}
