/*
 * Base for voice call monitors that tracks whether monitoring runs and forwards events to a
 * non-null VoiceCallDispatcher.
 */
package com.v3d.equalcore.internal.provider.voice;

public abstract class AbstractVoiceCallMonitor implements VoiceCallMonitor {

    public VoiceCallDispatcher handler;

    public boolean started = false;

    public AbstractVoiceCallMonitor(VoiceCallDispatcher dispatcher) {
        if (dispatcher == null) {
            throw new IllegalArgumentException("Can't use a null handler to dispatch voice call event");
        }
        this.handler = dispatcher;
    }

    public void dispatchEvent(ProviderEvent event) {
        this.handler.sendEvent(event);
    }

    @Override
    public void stop() {
        // stopMonitoring runs even if monitoring never started. Resetting the flag lets a later
        // isActive start it again.
        stopMonitoring();
        started = false;
    }

    @Override
    public boolean isActive() {
        if (!started) {
            // Monitoring starts lazily here, and each call retries startMonitoring until it
            // returns true.
            started = startMonitoring();
        }
        return started;
    }

    public boolean isStarted() {
        return started;
    }

    public abstract void stopMonitoring();

    public abstract boolean startMonitoring();
}
