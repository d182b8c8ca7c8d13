package com.v3d.equalcore.internal.alerting.engine.callbacks;

/**
 * Start, stop and reset hooks for an alert component.
 */
public interface AlertLifecycle
{
    void start2();
    void stop2();
    void reset();
}
