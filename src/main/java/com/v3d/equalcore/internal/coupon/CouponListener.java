package com.v3d.equalcore.internal.coupon;

import com.v3d.equalcore.internal.exception.EQTechnicalException;

/**
 * Result listener given to CouponSpooler.sendCoupon. It has the same two outcomes as
 * CouponCallback.
 */
public interface CouponListener {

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
