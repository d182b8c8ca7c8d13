/*
 * Retrofit interface that GETs a RemoteAddressResponse from a full URL passed in on each call.
 */
package com.orange.labs.speedtestcore.model.test;

import speedtest.result.RemoteAddressResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ExtAddressApi {
    @GET
    Call<RemoteAddressResponse> getExtAddress(@Url String url);
}
