/*
 * Moves provider events onto a given looper's thread: sendEvent wraps the event in a message, and
 * DispatchHandler hands it back to onEvent there.
 */
package com.v3d.equalcore.internal.provider.voice;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.utils.WeakReferenceHandler;

public class VoiceCallDispatcher {

    public final DispatchHandler dispatchHandler;

    public VoiceCallDispatcher(Looper looper) {
        this.dispatchHandler = new DispatchHandler(this, looper);
    }

    public void sendEvent(ProviderEvent event) {
        dispatchHandler.sendMessage(dispatchHandler.obtainMessage(0, event));
    }

    /**
     * Does nothing in this class, so dispatched events have an effect only where a subclass
     * overrides it.
     */
    public void onEvent(ProviderEvent o) {}

    public static class DispatchHandler extends WeakReferenceHandler<VoiceCallDispatcher> {

        /**
         * Constructor
         *
         * @param referencedObject Referenced dispatcher
         * @param looper Assigned looper
         */
        public DispatchHandler(VoiceCallDispatcher referencedObject, Looper looper) {
            super(referencedObject, looper);
        }

        @Override
        public void onMessageReceived(VoiceCallDispatcher callDispatcher, Message message) {
            // Runs on the looper's thread, separately from the sendEvent call that queued the
            // message.
            callDispatcher.onEvent((ProviderEvent) message.obj);
        }
    }

}
