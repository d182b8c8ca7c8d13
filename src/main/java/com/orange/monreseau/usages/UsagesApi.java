/*
 * Declares a Retrofit GET for usages, where the caller supplies the whole request URL.
 */
package com.orange.monreseau.usages;

import app.usages.model.UsagesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UsagesApi {

    @GET
    Call<UsagesResponse> fetchUsages(@Url final String carInPath);

}
