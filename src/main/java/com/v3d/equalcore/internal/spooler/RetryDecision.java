/*
 * Holds one flag that tells the send loop whether to continue with the next spool file or stop the
 * current pass.
 */
package com.v3d.equalcore.internal.spooler;

/**
 * Immutable
 */
public class RetryDecision {

    public final boolean retry;

    public RetryDecision(boolean pRetry) {
        retry = pRetry;
    }

    public boolean getRetry() {
        return retry;
    }
}
