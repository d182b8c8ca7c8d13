package com.v3d.equalcore.internal.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler holding its target through a weak reference: messages are handed to
 * {@link #onMessageReceived} while the target is still alive, and dropped after.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakReferenceHandler(T target, Looper looper) {
        super(looper);
        reference = new WeakReference<>(target);
    }

    public WeakReferenceHandler(T target) {
        this(target, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public T getTarget() {
        return reference.get();
    }

    @Override
    public void handleMessage(Message msg) {
        T target = reference.get();
        if (target != null) {
            onMessageReceived(target, msg);
        }
    }

    public abstract void onMessageReceived(T target, Message msg);
}
