/*
 * Copies each completed WAN status result, a FlagModel, into the flag field of the shared envelope
 * builder, where GatewayMapper reads the internet-up state.
 */
package app.gateway.client;

import app.gateway.model2.FlagModel;
import app.gateway.model2.GatewayEnvelope;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

public class WanStatusCallback extends GatewayClient.APICallback {

    public final GatewayEnvelope.GatewayEnvelopeBuilder builder;

    public WanStatusCallback(GatewayEnvelope.GatewayEnvelopeBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onCompleted(Object apiData) {
        builder.flag = (FlagModel) apiData;
    }
}
