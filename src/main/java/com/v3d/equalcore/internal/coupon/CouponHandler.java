package com.v3d.equalcore.internal.coupon;

import android.os.Looper;
import android.os.Message;

import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.utils.StrongReferenceHandler;

/**
 * Handler able to dispatch events hapenning from the {@link CouponTask} to listeners
 */
public class CouponHandler extends StrongReferenceHandler<CouponCallback> {

    /**
     * Message code sent when the host service validated the coupon
     */
    private static final int MSG_SUCCESS = 1;
    /**
     * Message code sent when sending the coupon failed
     */
    private static final int MSG_ERROR = 2;

    /**
     * Builds new handler
     * @param pListener implementation receiving all events
     * @param pLooper thread
     */
    public CouponHandler(CouponCallback pListener, Looper pLooper) {
        super(pListener, pLooper);
    }

    /**
     * A MSG_ERROR message must carry an EQTechnicalException in obj, because it is cast back here.
     * Unknown message codes are ignored.
     */
    @Override
    public void onMessageReceived(CouponCallback pListener, Message pMsg) {
        switch(pMsg.what) {
            case MSG_SUCCESS:
                pListener.onSuccess();
                break;
            case MSG_ERROR:
                pListener.onError((EQTechnicalException) pMsg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Notify listeners we were able to send coupon code
     */
    public void notifySuccess() {
        // Success needs no payload. The listener only gets the signal.
        sendEmptyMessage(MSG_SUCCESS);
    }

    /**
     * Notify listeners something went wrong while trying to send coupon code
     * @param pEx exception describing the error
     */
    public void notifyError(EQTechnicalException pEx) {
        // The exception travels in obj, which onMessageReceived casts back for onError.
        sendMessage(obtainMessage(MSG_ERROR, pEx));
    }
}
