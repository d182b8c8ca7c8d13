/*
 * Base for Android data sources that run only while at least one callback is registered.
 * Subclasses implement start and stop. addCallback triggers start when the set grows from empty to
 * one member, and removeCallback triggers stop when the set becomes empty. The callbacks sit in a
 * LinkedHashSet whose changes happen under the instance lock. Each provider exposes a Handler,
 * which is normally backed by its own HandlerThread named after the concrete class.
 */
package com.v3d.android.library.core.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import com.v3d.android.library.logger.EQLog;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Basic information provider with one or multiple callback objects.
 */
public abstract class InformationProvider<C extends InformationProviderCallback> extends ContextWrapper {

    public final String TAG;
    /**
     * Insertion-ordered set; adding a callback that is already present changes nothing and does
     * not start monitoring a second time.
     */
    public HashSet<C> _callbacks;
    public final HandlerThread handlerThread;
    public final Handler handler;

    /**
     * Test constructor: the HandlerThread is created but not started, and the given handler is
     * used instead.
     */
    public InformationProvider(Context context, Handler testHandler) {
        super(checkNotNull(context, "context"));
        if (testHandler == null) {
            Intrinsics.checkNotNullParameter(null, "testHandler");
            throw null;
        }
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "this::class.java.simpleName");
        TAG = simpleName;
        this._callbacks = new LinkedHashSet();
        this.handlerThread = new HandlerThread(TAG);
        this.handler = testHandler;
    }

    public InformationProvider(Context context) {
        super(checkNotNull(context, "context"));
        String simpleName = getClass().getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "this::class.java.simpleName");
        TAG = simpleName;
        this._callbacks = new LinkedHashSet();
        handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that has not started.
        this.handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public synchronized void addCallback(C callback) {
        if (callback == null) {
            Intrinsics.checkNotNullParameter(null, "callback");
            throw null;
        }
        EQLog.v(TAG, "Adding callback " + callback + " to " + this);
        // start runs only on the move from empty to one: the first add gives size 1 and starts,
        // and a second distinct add gives size 2 and does nothing.
        if (_callbacks.add(callback) && canStart()) {
            startMonitoring();
        }
    }

    public final boolean canStart() {
        return getCallbacks().size() == 1;
    }

    public final boolean canStop() {
        return getCallbacks().isEmpty();
    }

    /**
     * Returns a copy of the set, so callers can iterate over it while callbacks are added or
     * removed.
     */
    public final Set<C> getCallbacks() {
        return CollectionsKt.toSet(this._callbacks);
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final boolean isRunning() {
        return !getCallbacks().isEmpty();
    }

    public synchronized void removeCallback(C callback) {
        if (callback == null) {
            Intrinsics.checkNotNullParameter(null, "callback");
            throw null;
        }
        EQLog.v(TAG, "Removing callback " + callback + " to " + this);
        // stop runs only when the removed callback was the last one; removing an unknown callback
        // returns false and leaves monitoring as it is.
        if (_callbacks.remove(callback) && canStop()) {
            stopMonitoring();
        }
    }

    /**
     * Does not look at the callback set, so calling it directly starts the provider whatever the
     * callback count.
     */
    public final synchronized void startMonitoring() {
        EQLog.v(TAG, "Starting " + this);
        start();
        EQLog.v(TAG, "Started " + this);
    }

    public final synchronized void stopMonitoring() {
        EQLog.v(TAG, "Stopping " + this);
        stop();
        EQLog.v(TAG, "Stopped " + this);
    }

    public abstract void start();

    public abstract void stop();

    private static <T> T checkNotNull(T value, String msg) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(null, msg);
            throw null;
        }
        return value;
    }
}
