/*
 * Retrofit endpoints for in-app messages: fetch the customer's message list, acknowledge messages
 * with a PUT carrying a MessageAck body and an ackType query parameter whose response body is
 * ignored, and fetch billing coordinates.
 */
package com.orange.evdalor.messageinapp;

import com.orange.evdalor.messageinapp.model.BillingAddress;
import com.orange.evdalor.messageinapp.model.MessageAck;
import com.orange.evdalor.messageinapp.model.MessagesListRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MessageInAppApi {

    @GET("v2/customer/messages")
    Call<MessagesListRes> getMessages();

    @PUT("v2/customer/messages")
    Call<Void> putMessages(
            @Body MessageAck messageAck,
            @Query("ackType") int ackType);

    @GET("v2/customer/coordinates")
    Call<BillingAddress> getBillingAddress();

}
