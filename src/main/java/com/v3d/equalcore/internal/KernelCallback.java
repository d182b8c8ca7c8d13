package com.v3d.equalcore.internal;

/**
 * Kernel hooks given to managers.
 */
public interface KernelCallback {

    void restart();

    /**
     * Safe mode was turned off: the kernel restarts so that it runs in normal mode again.
     */
    default void notifyProtectionDeactivated() {
        restart();
    }
}
