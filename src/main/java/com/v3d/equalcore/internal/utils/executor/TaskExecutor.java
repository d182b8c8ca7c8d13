package com.v3d.equalcore.internal.utils.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool of the SDK; by default one worker thread running the tasks in order.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    /** Gets the exception thrown by a task submitted with {@link #submit(Runnable, ExceptionCallback)}. */
    public interface ExceptionCallback {
        void onException(Exception e);
    }

    public TaskExecutor() {
        this(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public Future<?> submit(final Runnable task, final ExceptionCallback callback) {
        return submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        });
    }
}
