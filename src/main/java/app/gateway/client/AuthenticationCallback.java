/*
 * Copies each completed result, the serial-number TextModel from DeviceInfoApi in GatewayFetcher,
 * into the header field of the shared envelope builder.
 */
package app.gateway.client;

import app.gateway.model2.GatewayEnvelope;
import app.gateway.model2.TextModel;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

public class AuthenticationCallback extends GatewayClient.APICallback {

    public final GatewayEnvelope.GatewayEnvelopeBuilder builder;

    public AuthenticationCallback(GatewayEnvelope.GatewayEnvelopeBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCompleted(Object apiData) {
        // A result that is not a TextModel throws ClassCastException here; a null result is stored
        // as null.
        builder.header = (TextModel) apiData;
    }
}
