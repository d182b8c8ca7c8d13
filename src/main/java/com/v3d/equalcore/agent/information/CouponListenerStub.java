package com.v3d.equalcore.agent.information;

import com.v3d.equalcore.aidl.remote.agentinformation.CouponListener;

/** Client-side base of the coupon callback handed to the service. */
public abstract class CouponListenerStub extends CouponListener.Stub {
}
