package com.orange.compass;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Downloads the antennas archive from the configured antennas_url.
 */
public interface AntennasApi {

    @GET
    Call<ResponseBody> fetchAntennas(@Url String url);
}
