package com.v3d.equalcore.internal.scenario.pause;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

/**
 * Dispatches tick messages for a PauseListener on the given looper.
 */
public class PauseHandler extends WeakReferenceHandler<PauseListener> {

    /**
     * Constructor
     *
     * @param listener is the listener we want to schedule message for
     * @param looper   is the looper to get message from
     */
    public PauseHandler(PauseListener listener, Looper looper) {
        super(listener, looper);
    }

    /**
     * Send a tick message immediately
     */
    public void scheduleTick() {
        sendEmptyMessage(10);
    }

    @Override
    public void onMessageReceived(PauseListener pauseListener, Message msg) {
        // Only message code 10 is acted on, and other codes are ignored.
        if (msg.what == 10) {
            pauseListener.onTick();
        }
    }
}
