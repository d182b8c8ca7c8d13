/*
 * Callback that stores WAN xDSL statistics in mBboxWanXdslStats, the field that
 * WanXdslStatsCallback also writes.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxWanXdslStats;

public class WanXdslStatsCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public WanXdslStatsCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // If both callbacks target the same builder, the later completion replaces the earlier
        // value. A result of another type throws ClassCastException.
        this.builder.mBboxWanXdslStats = (BboxWanXdslStats) obj;
    }
}
