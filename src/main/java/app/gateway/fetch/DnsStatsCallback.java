/*
 * Callback that stores the completed DNS statistics result on the builder passed to its
 * constructor.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxDnsStats;

public class DnsStatsCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public DnsStatsCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxDnsStats, so a result of any other type throws
        // ClassCastException. A null result leaves the field null.
        this.builder.mBboxDnsStats = (BboxDnsStats) obj;
    }
}
