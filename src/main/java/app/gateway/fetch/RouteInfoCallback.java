/*
 * Callback that puts a completed RouteInfo result into the builder's mBboxWanIpInfo field.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import core.gateway.router.RouteInfo;
import app.gateway.model.BboxData;

public class RouteInfoCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public RouteInfoCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to RouteInfo before it is stored. A null result is kept as null, and
        // another type throws ClassCastException.
        this.builder.mBboxWanIpInfo = (RouteInfo) obj;
    }
}
