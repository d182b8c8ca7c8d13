package com.v3d.equalcore.internal.scenario;

/**
 * Simple interface returning a configured timeout
 */
public interface TimeoutProvider {
    /**
     * Return the configured timeout
     * @return the configured timeout
     */
    int getTimeout();
}
