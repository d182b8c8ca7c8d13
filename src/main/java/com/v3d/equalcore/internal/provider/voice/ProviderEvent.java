package com.v3d.equalcore.internal.provider.voice;

/**
 * Event posted by a monitor (broadcast receiver, call state listener) to its dispatcher.
 */
public interface ProviderEvent {

    long getTimestamp();
}
