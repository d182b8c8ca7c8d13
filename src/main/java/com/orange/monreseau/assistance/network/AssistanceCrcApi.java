/*
 * Retrofit interface that fetches a JSON index and raw bytes from a path supplied to each call
 * through the @Url parameter.
 */
package com.orange.monreseau.assistance.network;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public interface AssistanceCrcApi
{
    @Headers("Content-Type: application/json")
    @GET
    Call<JSONObject> init(@Url String path);

    @GET
    Call<byte[]>getResource(@Url String path);
}
