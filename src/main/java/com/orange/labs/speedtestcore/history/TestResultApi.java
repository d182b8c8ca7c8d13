/*
 * Retrofit interface that POSTs one TestResult as the request body to the v2 measurement path and
 * returns the raw response.
 */
package com.orange.labs.speedtestcore.history;

import com.orange.labs.speedtestcore.model.test.TestResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TestResultApi {
    @POST("v2/network/measurement")
    Call<ResponseBody> send(@Body TestResult testResult);
}
