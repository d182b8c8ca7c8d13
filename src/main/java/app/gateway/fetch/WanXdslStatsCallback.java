/*
 * Callback that records the completed WAN xDSL statistics result on the builder given at
 * construction.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxWanXdslStats;

public class WanXdslStatsCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public WanXdslStatsCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxWanXdslStats before it is stored. A null result is kept as
        // null, and any other type throws ClassCastException.
        this.builder.mBboxWanXdslStats = (BboxWanXdslStats) obj;
    }
}
