package com.v3d.android.library.core.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** A receiver that registers and unregisters itself on its context with its own filter. */
public abstract class AutonomousBroadcastReceiver extends BroadcastReceiver {

    private final Context context;
    private boolean registered;

    public AutonomousBroadcastReceiver(Context context) {
        this.context = context;
    }

    public abstract IntentFilter getIntentFilter();

    public synchronized void registerReceiver() {
        if (!registered) {
            context.registerReceiver(this, getIntentFilter());
            registered = true;
        }
    }

    public synchronized void unregisterReceiver() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
