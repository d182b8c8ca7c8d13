/*
 * Client side of the remote debug service: receiveBinder turns the bound IBinder into a
 * DebugManagerApi proxy, and each public call runs through the inherited callRemoteMethod under
 * the DEBUG_MANAGER tag. sendLogs and sendDataSpooler keep the caller's listener in a field and
 * register a remote stub that forwards the server's answer to it. Each field goes back to its
 * shared no-op listener after an answer, or after onServiceDisconnected reports error 6004.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;
import android.os.IBinder;

import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.debug.DataSpoolerListener;
import com.v3d.equalcore.debug.DebugManagerApi;
import com.v3d.equalcore.debug.LogListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.debug.EQDataSpoolerListener;
import com.v3d.equalcore.external.manager.debug.EQLogListener;
import com.v3d.equalcore.internal.exception.ParcelableEQError;
import com.v3d.equalcore.service.binding.BoundServiceConnector;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Wrap access to remote {@link DebugManagerApi}
 * on the server.
 *
 * Also, manage notifications from remote api so that
 * we can expose a standard EQ API
 */
public class DebugEndpoint extends BoundServiceConnector {

    /**
     * Null until receiveBinder runs; each Callable below dereferences it.
     */
    private DebugManagerApi remoteDebug;

    /**
     * Starts as the shared no-op so that onServiceDisconnected and the stubs can call it without a
     * null check when no request is pending.
     */
    private EQLogListener logListener = noOpLogListener;
    private static EQLogListener noOpLogListener = new EQLogListener() {

        @Override
        public void onSuccess() { }

        @Override
        public void onFailed(EQError error) { }
    };

    private EQDataSpoolerListener spoolerListener = noOpSpoolerListener;
    private static EQDataSpoolerListener noOpSpoolerListener = new EQDataSpoolerListener() {

        @Override
        public void onSuccess() { }

        @Override
        public void onFailed(EQError error) { }

        @Override
        public void onNoDataToSend() { }
    };

    public DebugEndpoint(Context context, NoOpTracker dqaProcessTracker, Tracker nodqaProcessTracker) {
        super(context, dqaProcessTracker, nodqaProcessTracker);
    }

    @Override
    public void onServiceDisconnected() {
        // Both pending requests are failed with the same 6004 error and then reset, since either
        // may be outstanding when the connection is lost; with nothing pending, the calls land on
        // the no-ops.
        logListener.onFailed(new ParcelableEQError(6004, "Communication has been released"));
        logListener = noOpLogListener;

        spoolerListener.onFailed(new ParcelableEQError(6004, "Communication has been released"));
        spoolerListener = noOpSpoolerListener;
    }

    @Override
    public void receiveBinder(IBinder service) {
        remoteDebug = DebugManagerApi.Stub.asInterface(service);
    }

    @Override
    public String getServiceAction() {
        return "DEBUG_MANAGER";
    }

    public void clearLogs() {
        this.callRemoteMethod("DEBUG_MANAGER", "CLEAR_LOGS", new Callable(){

            @Override
            public Objects call() throws Exception {
                // Returns null because the Callable is raw and the remote call has no result to
                // pass back.
                remoteDebug.clearLogs();
                return null;
            }

        });
    }

    public void deactivateProtection() {
        this.callRemoteMethod("DEBUG_MANAGER", "DEACTIVATE_PROTECTION", new Callable() {

            @Override
            public Objects call() throws Exception {
                remoteDebug.deactivateProtection();
                return null;
            }

        });
    }

    public long getLogSize() {
        return callRemoteMethod("DEBUG_MANAGER", "GET_LOG_SIZE", new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                return remoteDebug.getLogSize();
            }

        }, -1L);
    }

    public int getLogsLevel() {
        return callRemoteMethod("DEBUG_MANAGER", "GET_LOGS_LEVEL", new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                return remoteDebug.getLogsLevel();
            }

        }, Integer.valueOf(0));
    }

    public boolean isLogEnabled()  {
        return callRemoteMethod("DEBUG_MANAGER", "IS_LOG_ENABLED", new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return remoteDebug.isLogEnabled();
            }

        }, false);
    }

    public void sendLogs(final EQLogListener listener) {
        logListener = listener;
        this.callRemoteMethod("DEBUG_MANAGER", "SEND_LOGS", new Callable() {

            @Override
            public Object call() throws Exception {
                // The stub reads logListener when the server answers, not the listener passed
                // here, so a second sendLogs before the first answer sends that first answer to
                // the second listener.
                remoteDebug.registerLogListener(new LogListener.Stub() {

                    @Override
                    public void onSuccess() {
                        // Notification comes before the reset, so a listener that calls sendLogs
                        // again from inside onSuccess has its new listener replaced by the no-op
                        // right after it returns.
                        logListener.onSuccess();
                        logListener = noOpLogListener;
                    }

                    @Override
                    public void onError(EQError error) {
                        logListener.onFailed(error);
                        logListener = noOpLogListener;
                    }
                });
                return null;
            }

        });
    }

    public void sendDataSpooler(final EQDataSpoolerListener listener) {
        spoolerListener = listener;
        this.callRemoteMethod("DEBUG_MANAGER", "SEND_DATA_SPOOLER", new Callable() {

            @Override
            public Object call() throws Exception {
                // Same single-answer pattern as sendLogs, with a third outcome, onNoDataToSend,
                // that also ends the request and restores the no-op.
                remoteDebug.registerDataSpoolerListener(new DataSpoolerListener.Stub() {

                    @Override
                    public void onError(EQError error) {
                        spoolerListener.onFailed(error);
                        spoolerListener = noOpSpoolerListener;
                    }

                    @Override
                    public void onNoDataToSend() {
                        spoolerListener.onNoDataToSend();
                        spoolerListener = noOpSpoolerListener;
                    }

                    @Override
                    public void onSuccess() {
                        spoolerListener.onSuccess();
                        spoolerListener = noOpSpoolerListener;
                    }
                });
                return null;
            }

        });
    }
}
