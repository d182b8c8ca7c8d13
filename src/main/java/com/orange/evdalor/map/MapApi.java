/*
 * Retrofit GETs whose full URL is passed on each call through @Url. The commune 4G data comes back
 * as a raw body, while the coverage config and date come back as parsed models.
 */
package com.orange.evdalor.map;

import com.orange.evdalor.map.model.coverage.CoverageConfig;
import com.orange.evdalor.map.model.coverage.CoverageDate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MapApi {

    @GET
    Call<ResponseBody> fetchCommune4G(@Url String url);

    @GET
    Call<CoverageConfig> fetchCoverageConfig(@Url String url);

    @GET
    Call<CoverageDate> fetchCoverageDate(@Url String url);


}
