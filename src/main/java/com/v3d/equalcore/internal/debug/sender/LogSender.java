package com.v3d.equalcore.internal.debug.sender;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.debug.DebugCallback;
import com.v3d.equalcore.internal.debug.DebugListener;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Submits the sending of the logs to the server
 */
public class LogSender {

    public final TaskExecutor executor;
    public final TraceRequest endpoint;
    public final File externalFilesDir;
    public final Looper looper;

    /**
     * Constructor
     */
    public LogSender(TaskExecutor executor, TraceRequest endpoint, File externalFilesDir, Looper looper) {

        // The fields are final and set only here. externalFilesDir and endpoint may be null and
        // are checked on each send.
        this.executor = executor;
        this.endpoint = endpoint;
        this.externalFilesDir = externalFilesDir;
        this.looper = looper;
    }


    /**
     * Submit a log send operation
     * @return a Future object, or null if the logs can't be sent or a treatment is already in progress
     */
    public Future<?> sendLogs(final DebugCallback callback) {

        EQLog.v("SDK-EQ-LOG", "runTask() :: send logs");

        //Check if trace sender is already running (only reported when there is a callback)
        if(executor.getActiveCount() > 0 && (executor.getTaskCount() - executor.getCompletedTaskCount() > 0) && callback != null) {

            // Busy means the executor has at least one active thread and at least one submitted
            // task not yet completed. With a null callback, a busy executor does not block a new
            // submission.
            callback.onTechnicalError(new EQTechnicalException(6002, "An update already running"));
            return null;
        }

        //if external files dir isn't found
        if(externalFilesDir == null && callback != null){

            EQLog.i("SDK-EQ-LOG", "can't send the logs (Failed to get External Files Dir)");
            callback.onTechnicalError(new EQTechnicalException(10002, "Failed to get External Files Dir"));
            return null;
        }

        // Unlike the two checks above, a null endpoint goes only to the log and never reaches the
        // callback.
        if(endpoint != null) {

            //Create the log uploader
            com.v3d.equalcore.internal.debug.LogSender sender = new com.v3d.equalcore.internal.debug.LogSender(new DebugListener() {

                //When Log is sent
                @Override
                public void onLogsSent(long jobId) {

                    EQLog.d("SDK-EQ-LOG", "receiveLogSent("+jobId+")");

                    if(callback != null) {
                        callback.onSuccess();
                    }
                }

                //When Log has an error
                @Override
                public void onError(EQTechnicalException ex) {

                    EQLog.d("SDK-EQ-LOG", "receiveLogError("+ex+")");

                    if(callback != null) {
                        callback.onTechnicalError(ex);
                    }
                }

                //When Log is cancelled
                @Override
                public void onLogsCleared() {

                    EQLog.d("SDK-EQ-LOG", "receiveLogCancelled()");

                    if(callback != null) {
                        // A clear is reported as a functional error with code 6000, while upload
                        // failures stay technical errors.
                        callback.onFunctionalError(new EQFunctionalException(6000, "Process has been cancelled"));
                    }
                }

            }, endpoint, externalFilesDir, looper);

            // Callers cancel through the returned Future. Exceptions reported through the
            // executor's callback reach the caller as a technical error with code -1.
            return executor.submit(sender, new TaskExecutor.ExceptionCallback() {

                @Override
                public void onException(Exception e) {
                    if(callback != null) {
                        callback.onTechnicalError(new EQTechnicalException(-1, e));
                    }
                }
            });
        }

        EQLog.d("SDK-EQ-LOG", "TraceRequest is null can't be send logs");

        return null;
    }

}
