/*
 * Callback that writes a RouteInfo result into mBboxWanIpInfo, the same field that
 * RouteInfoCallback sets.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import core.gateway.router.RouteInfo;
import app.gateway.model.BboxData;

public class RouteInfoCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public RouteInfoCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // If both callbacks are bound to one builder, the later completion overwrites the earlier
        // one. A wrong type throws ClassCastException.
        this.builder.mBboxWanIpInfo = (RouteInfo) obj;
    }
}
