package com.v3d.equalcore.internal.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler holding its target strongly and handing each message to {@link #onMessageReceived}.
 */
public abstract class StrongReferenceHandler<T> extends Handler {

    private final T target;

    public StrongReferenceHandler(T target, Looper looper) {
        super(looper);
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    @Override
    public void handleMessage(Message msg) {
        if (target != null) {
            onMessageReceived(target, msg);
        }
    }

    public abstract void onMessageReceived(T target, Message msg);
}
