package com.v3d.equalcore.internal.utils.executor;

/**
 * A cancellable task run by a {@link TaskExecutor}: {@link #cancel()} raises the flag that the
 * task's own {@link #run()} reads through {@link #isCancelled()}.
 */
public abstract class AsyncTaskBase implements Runnable {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
