/*
 * Callback that places the completed xDSL info result on the builder passed to its constructor.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxXdslInfo;

public class XdslInfoCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public XdslInfoCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxXdslInfo. A null result is stored unchanged, and any other
        // type throws ClassCastException.
        this.builder.mBboxXdslInfo = (BboxXdslInfo) obj;
    }
}
