/*
 * Callback that takes a completed GatewayStatus result and puts it into the builder's
 * mBboxUpstream field.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.data.GatewayStatus;
import app.gateway.model.BboxData;

public class SecondaryStatusCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public SecondaryStatusCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to GatewayStatus, so any other type throws ClassCastException. A null
        // result is stored as null.
        this.builder.mBboxUpstream = (GatewayStatus) obj;
    }
}
