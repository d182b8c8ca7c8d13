/*
 * Calls the coupon endpoint. validateCoupon stamps the license's dqaId onto the caller's
 * parameters and sends them as a form POST. The nested builder collects the coupon code and the
 * validation timestamp as string fields.
 */
package com.v3d.equalcore.internal.http.service;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import java.io.IOException;
import java.net.URL;

public class CouponService extends BaseService {

    public CouponService(URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider provider) {
        super("coupon", serviceLocatorUrl, customerConfig, provider);
    }

    public ServerResponse validateCoupon(CouponParamsBuilder paramsBuilder) throws IOException {
        // The license is loaded on every call, so dqaId always reflects the current license rather
        // than anything cached by the caller.
        paramsBuilder.setDqaId(deviceInfo.loadLicense().getDqaId());
        return post(paramsBuilder);
    }

    public static class CouponParamsBuilder extends BaseParams {

        public CouponParamsBuilder setDqaId(String uuid) {
            return addParam("dqaId", uuid);
        }

        public CouponParamsBuilder setCode(String code) {
            return addParam("code", code);
        }

        public CouponParamsBuilder setValidatedOnDqa(long validatedOnDqa) {
            // The long timestamp is sent in plain decimal form.
            return addParam("validatedOnDqa", String.valueOf(validatedOnDqa));
        }

        @Override
        public CouponParamsBuilder addParam(String key, String value) {
            return (CouponParamsBuilder) super.addParam(key, value);
        }
    }
}
