/*
 * Callback that stores the completed WAN IP statistics result on the builder passed to its
 * constructor.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.route.BboxWanIpStats;

public class WanIpStatsCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public WanIpStatsCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxWanIpStats. A result of another type throws
        // ClassCastException, and a null result leaves the field null.
        this.builder.mBboxWanIpStats = (BboxWanIpStats) obj;
    }
}
