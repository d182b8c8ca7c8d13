/*
 * Callback that writes xDSL info into mBboxXdslInfo, the same builder field that XdslInfoCallback
 * sets.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxXdslInfo;

public class XdslInfoCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public XdslInfoCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // When both callbacks are bound to one builder, the last completion wins. A result that is
        // not a BboxXdslInfo throws ClassCastException.
        this.builder.mBboxXdslInfo = (BboxXdslInfo) obj;
    }
}
