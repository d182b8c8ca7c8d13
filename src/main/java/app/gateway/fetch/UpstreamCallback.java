/*
 * Stores a completed API result in the shared builder's mBboxUpstream, cast to GatewayStatus;
 * RawGatewayMapper reads its last link entry for the transmit-side available bandwidth.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.data.GatewayStatus;

public class UpstreamCallback extends GatewayClient.APICallback {

    public UpstreamCallback(final BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    public final BboxData.BboxDataBuilder builder;

    @Override
    public void onCompleted(Object o) {
        builder.mBboxUpstream = (GatewayStatus)o;
    }
}
