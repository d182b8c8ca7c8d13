package com.v3d.equalcore.internal.kernel;

/**
 * Mode a kernel runs in: FULL in the SDK service process, SAMPLING for the scheduled jobs.
 */
public enum KernelMode {
    FULL,
    SAMPLING
}
