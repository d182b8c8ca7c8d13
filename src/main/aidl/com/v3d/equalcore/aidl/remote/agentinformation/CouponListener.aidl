package com.v3d.equalcore.aidl.remote.agentinformation;

import com.v3d.equalcore.external.exception.EQError;

/** Result of a coupon submission. */
interface CouponListener {
    void onSuccess();
    void onError(in EQError error);
}
