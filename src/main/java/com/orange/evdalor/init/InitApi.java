/*
 * Retrofit GET of the customer profile, decoded into an Init model.
 */
package com.orange.evdalor.init;

import com.orange.evdalor.common.model.init.Init;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Init API
 */
public interface InitApi {

    @GET("v2/customer/profile")
    Call<Init> update();

}
