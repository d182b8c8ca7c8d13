package com.v3d.equalcore.external;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a coupon (campaign code) submission. */
public interface EQCouponListener {
    void onSuccess();

    void onError(EQError error);
}
