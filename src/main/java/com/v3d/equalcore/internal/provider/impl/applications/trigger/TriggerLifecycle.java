package com.v3d.equalcore.internal.provider.impl.applications.trigger;

/**
 * A trigger watching one part of the state; it reports to its TriggerListener while started.
 */
public interface TriggerLifecycle {

    void start();

    void stop();
}
