/*
 * Retrofit GET of a URL passed at call time, body as String.
 */
package com.orange.monreseau.connectivity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ConnectivityCheckerApi {

    @GET
    Call<String> check(@Url String url);
}
