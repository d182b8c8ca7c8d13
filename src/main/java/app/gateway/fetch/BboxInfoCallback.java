/*
 * Callback that puts a completed device info result into the shared builder's mBboxInfo field.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxInfo;

public class BboxInfoCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public BboxInfoCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxInfo. Any other type throws ClassCastException, and a null
        // result is stored as null.
        this.builder.mBboxInfo = (BboxInfo) obj;
    }
}
