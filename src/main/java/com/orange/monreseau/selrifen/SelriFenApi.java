/*
 * Retrofit GET of v2/customer/selrifen, relative to the base URL, parsed into SelriFenResponse.
 */
package com.orange.monreseau.selrifen;

import com.orange.monreseau.selrifen.model.SelriFenResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SelriFenApi {

    @GET("v2/customer/selrifen")
    Call<SelriFenResponse> check();
}
