package com.v3d.equalcore.internal.spooler;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

/**
 * Request callback handler
 */
public class SpoolerCallbackHandler extends StrongReferenceHandler<SendCallback> {

    /**
     * The two codes must stay distinct; onMessageReceived dispatches on them and silently ignores
     * any other code.
     */
    private static final int MESSAGE_KPIS_SENT = 10;
    private static final int MESSAGE_ON_FAILURE = 20;

    /**
     * Constructor
     * @param pOwner callback
     * @param pLooper handler looper
     */
    public SpoolerCallbackHandler(SendCallback pOwner, Looper pLooper) {
        super(pOwner, pLooper);
    }

    /** {@inheritDoc} */
    @Override
    public void onMessageReceived(SendCallback pOwner, Message pMsg) {
        switch (pMsg.what) {
            case MESSAGE_KPIS_SENT:
                pOwner.onKpisSent((Long) pMsg.obj);
                break;

            case MESSAGE_ON_FAILURE:
                pOwner.onFailure((EQTechnicalException) pMsg.obj);
                break;

            default:break;
        }
    }

    /**
     * Post kpis sent
     * @param pCount size of the sent data, in bytes
     */
    public void postKpisSent(long pCount) {
        // The long is boxed into a Long here, which onMessageReceived casts back, so the obj type
        // must stay Long.
        sendMessage(obtainMessage(MESSAGE_KPIS_SENT, pCount));
    }

    /**
     * Post failure
     * @param pError error
     */
    public void postFailure(EQTechnicalException pError) {
        sendMessage(obtainMessage(MESSAGE_ON_FAILURE, pError));
    }
}
