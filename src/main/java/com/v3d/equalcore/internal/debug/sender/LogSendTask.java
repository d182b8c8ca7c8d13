package com.v3d.equalcore.internal.debug.sender;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.debug.DebugCallback;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.Future;

/**
 * This Task is in charge of sending the logs to the server
 */
public class LogSendTask implements ScheduledTask {

    /**
     * Holds the Future of the latest submission. It is null when sendLogs refused, and then stop
     * has nothing to cancel.
     */
    public Future<?> future;

    //Send Task
    public final LogSender sender;

    /**
     * Constructor
     * 
     * @param executor the {@link TaskExecutor} to execute the task
     * @param endpoint the {@link TraceRequest} to send the logs to
     * @param externalFilesDir the external files directory
     */
    public LogSendTask(TaskExecutor executor, TraceRequest endpoint, File externalFilesDir, Looper looper) {

        //Creates the new send log sender
        sender = new LogSender(executor, endpoint, externalFilesDir, looper);
    }

    //Execute the task
    @Override
    public void executeTask(final TaskScheduler scheduler) {

        EQLog.v("SDK-EQ-LOG", "executeTask()");

        // Every outcome reported through the callback schedules this same task again, including
        // the busy and missing-directory refusals. A null endpoint calls no callback, so no
        // reschedule follows.
        future = sender.sendLogs(new DebugCallback() {

            @Override
            public void onTechnicalError(EQTechnicalException e) {
                scheduler.schedule(LogSendTask.this);
            }

            @Override
            public void onSuccess() {
                scheduler.schedule(LogSendTask.this);
            }

            @Override
            public void onFunctionalError(EQFunctionalException e) {
                scheduler.schedule(LogSendTask.this);
            }
        });
    }

    @Override
    public void stop() {

        if(future != null) {
            // Passing true lets the cancel interrupt an upload that is already running.
            future.cancel(true);
        }
    }
}
