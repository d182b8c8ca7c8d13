/*
 * Calls the customer endpoint in two ways: submitCustomer sends a form POST and fetchCustomer
 * sends a plain GET. Unlike the coupon and message clients, submitCustomer adds no dqaId, so the
 * request carries only what the caller placed in the CustomerParamsBuilder. Each setter stores its
 * value under a fixed field name and returns the builder for chaining.
 */
package com.v3d.equalcore.internal.http.service;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.request.params.BaseParams;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import java.io.IOException;
import java.net.URL;

public class CustomerService extends BaseService {

    public CustomerService(URL serviceLocatorUrl, EqualoneConfig customerConfig, LicenseProvider provider) {
        super("customer", serviceLocatorUrl, customerConfig, provider);
    }

    public ServerResponse submitCustomer(CustomerParamsBuilder paramsBuilder) throws IOException {
        // The parameters are posted exactly as the caller built them, with nothing added here.
        return post(paramsBuilder);
    }

    public ServerResponse fetchCustomer() throws IOException {
        // Sends a GET to the bare service URL with no query parameters.
        return get();
    }

    public static class CustomerParamsBuilder extends BaseParams {

        public CustomerParamsBuilder setFolder(String folder) {
            return addParam("folder", folder);
        }

        public CustomerParamsBuilder setManufacturer(String manufacturer) {
            return addParam("manufacturer", manufacturer);
        }

        public CustomerParamsBuilder setModel(String model) {
            return addParam("model", model);
        }

        public CustomerParamsBuilder setMultiApp(String multiApp) {
            return addParam("multiApp", multiApp);
        }

        public CustomerParamsBuilder setOs(String os) {
            return addParam("os", os);
        }

        public CustomerParamsBuilder setOsVersion(String osVersion) {
            return addParam("osVersion", osVersion);
        }

        public CustomerParamsBuilder setRebuiltToken(String rebuiltToken) {
            return addParam("rebuiltToken", rebuiltToken);
        }

        public CustomerParamsBuilder setToken(String token) {
            return addParam("token", token);
        }

        public CustomerParamsBuilder setCouponCode(String couponCode) {
            return addParam("couponCode", couponCode);
        }

        @Override
        public CustomerParamsBuilder addParam(String key, String value) {
            // The cast keeps the CustomerParamsBuilder type through chained calls, and it relies
            // on the superclass returning this same instance.
            return (CustomerParamsBuilder) super.addParam(key, value);
        }
    }
}
