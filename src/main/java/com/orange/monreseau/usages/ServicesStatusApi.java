/*
 * Declares a Retrofit GET that fetches the network services status, sending latitude and longitude
 * as the lat and lng query parameters.
 */
package com.orange.monreseau.usages;

import app.usages.model.ServicesStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ServicesStatusApi {

    @GET("v3/network/servicesStatus")
    Call<ServicesStatus> fetchServicesStatus(
            @Query("lat") final String pLatitude,
            @Query("lng") final String pLongitude);
}
