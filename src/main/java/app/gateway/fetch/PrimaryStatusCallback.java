/*
 * Callback that takes a completed GatewayStatus result and puts it into the builder's
 * mBboxDownstream field.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.data.GatewayStatus;
import app.gateway.model.BboxData;

public class PrimaryStatusCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public PrimaryStatusCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to GatewayStatus, so a result of another type throws
        // ClassCastException. A null result is stored unchanged.
        this.builder.mBboxDownstream = (GatewayStatus) obj;
    }
}
