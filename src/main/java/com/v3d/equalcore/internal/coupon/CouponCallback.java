package com.v3d.equalcore.internal.coupon;

import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Receives the result of one coupon send, delivered through CouponHandler.
 */
public interface CouponCallback {

    /**
     * Callback triggered when coupon was successfully sent
     */
    void onSuccess();

    /**
     * Callback triggered when coupon cannot be sent to host service
     * @param pEx exception
     */
    void onError(EQTechnicalException pEx);
}
