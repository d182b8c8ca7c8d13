package com.v3d.equalcore.internal.debug;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

/**
 * Passes log results to the listener on the given Looper's thread. The listener is held by a
 * strong reference.
 */
public class DebugHandler extends StrongReferenceHandler<DebugListener> {

    // Constants
    private static final int LOG_SIZE = 10;
    private static final int LOG_ERROR = 20;
    private static final int LOG_CLEARED = 30;

    /**
     * Constructor.
     * @param listener Listener implementation
     * @param myLooper Looper.
     */
    public DebugHandler(DebugListener listener, Looper myLooper) {
        super(listener, myLooper);
    }

    @Override
    public void onMessageReceived(DebugListener listener, Message message) {
        // Messages with other codes are ignored.
        switch(message.what) {
            case LOG_CLEARED:
                listener.onLogsCleared();
                break;

            case LOG_SIZE:
                // obj must be the boxed Long posted by sendLogSize, or this cast throws.
                listener.onLogsSent((Long) message.obj);
                break;

            case LOG_ERROR:
                listener.onError((EQTechnicalException) message.obj);
                break;
        }
    }

    /**
     * Sends log size to listener.
     * @param logSize Size of logs sent to the backend.
     */
    public void sendLogSize(long logSize) {
        // logSize is autoboxed to Long here, matching the cast in onMessageReceived.
        sendMessage(obtainMessage(LOG_SIZE, logSize));
    }

    /**
     * Sends error to listener.
     * @param error Error during log loading process.
     */
    public void sendError(EQTechnicalException error) {
        sendMessage(obtainMessage(LOG_ERROR, error));
    }
}
