/*
 * Supplies the gateway library with the concrete requests and the result builder for this gateway.
 * getBuilder makes one envelope builder per fetch, and getGatewayAPIs pairs each request with a
 * callback that writes into that same builder. GatewayMapper later reads the built envelope.
 */
package app.gateway.client;

import androidx.annotation.NonNull;

import app.gateway.model2.GatewayEnvelope;
import app.gateway.model2.TextListModel;
import app.gateway.request.AuthenticationApi;
import app.gateway.request.DeviceInfoApi;
import app.gateway.request.RaceApi;
import app.gateway.request.WanStatusApi;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import java.util.LinkedHashMap;
import java.util.Map;

public class GatewayFetcher extends GatewayDataFetcher {

    public GatewayFetcher(@NonNull HttpGatewayClient client, @NonNull GatewayMapper mapper) {
        super(client, mapper);
    }

    @Override
    public GatewayAPI<TextListModel> getAuthenticationAPI(@NonNull String login, @NonNull String password) {
        return new AuthenticationApi(login, password);
    }

    @Override
    public GatewayData.Builder getBuilder() {
        return new GatewayEnvelope.GatewayEnvelopeBuilder();
    }

    @Override
    public Map getGatewayAPIs(@NonNull GatewayData.Builder apiDataBuilder) {
        // The cast needs a builder made by getBuilder; any other GatewayData.Builder fails here.
        GatewayEnvelope.GatewayEnvelopeBuilder builder = (GatewayEnvelope.GatewayEnvelopeBuilder) apiDataBuilder;
        // A LinkedHashMap keeps insertion order, so iteration yields the device info call before
        // the WAN status call.
        Map map = new LinkedHashMap();

        add(map, new DeviceInfoApi(), new AuthenticationCallback(builder));
        add(map, new WanStatusApi(), new WanStatusCallback(builder));
        return map;
    }

    @Override
    public GatewayAPI getRaceAPI() {
        return new RaceApi();
    }
}
