package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.fetch.model.RouterData;
import app.gateway.data.GatewayStatus;

/**
 * Stores the upstream status in the shared builder; the result is cast unchecked, so the API must
 * yield a GatewayStatus.
 */
public class UpstreamCallback extends GatewayClient.APICallback {

    public UpstreamCallback(final RouterData.RouterDataBuilder builder) {
        this.builder = builder;
    }

    public final RouterData.RouterDataBuilder builder;

    @Override
    public void onCompleted(Object o) {
        builder.upstream = (GatewayStatus)o;
    }
}
