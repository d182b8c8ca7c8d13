/*
 * Callback that writes WAN IP statistics into mBboxWanIpStats, the same builder field that
 * WanIpStatsCallback sets.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.route.BboxWanIpStats;

public class WanIpStatsCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public WanIpStatsCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // When both callbacks share one builder, whichever completes last determines the stored
        // value. A mismatched type throws ClassCastException.
        this.builder.mBboxWanIpStats = (BboxWanIpStats) obj;
    }
}
