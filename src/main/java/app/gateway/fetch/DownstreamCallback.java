package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.fetch.model.RouterData;
import app.gateway.data.GatewayStatus;

/**
 * Stores the downstream status in the shared builder; the result is cast unchecked, so the API
 * must yield a GatewayStatus.
 */
public class DownstreamCallback extends GatewayClient.APICallback {

    public DownstreamCallback(final RouterData.RouterDataBuilder builder) {
        this.builder = builder;
    }

    public final RouterData.RouterDataBuilder builder;

    @Override
    public void onCompleted(Object o) {
        builder.downstream = (GatewayStatus)o;
    }
}
