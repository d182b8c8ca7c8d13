/*
 * Callback that writes DNS statistics into mBboxDnsStats, the same builder field that
 * DnsStatsCallback sets.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxDnsStats;

public class DnsStatsCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public DnsStatsCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // If both callbacks target one builder, the later completion replaces the earlier value. A
        // mismatched type throws ClassCastException.
        this.builder.mBboxDnsStats = (BboxDnsStats) obj;
    }
}
