package com.orange.evdalor.location.geocode;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Retrofit REST API definition.
 */
public interface GeoMapsApi {


    /**
     * REST API to get geocode address and city for a coordinate.
     *
     * @param latlng the coordinate as latlng queried param
     * @param sensor whether the coordinates come from a device with a location sensor
     * @return call with the geocode reverse result
     */
    @GET("geocode/json")
    @Headers("Content-Type: application/json")
    Call<GeoMapsApiResponse> getGeocode(@Query("latlng") String latlng, @Query("sensor") boolean sensor);

}
