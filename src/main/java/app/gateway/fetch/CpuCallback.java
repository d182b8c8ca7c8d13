/*
 * Callback that records the completed CPU result on the builder given at construction.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxCpu;
import app.gateway.model.BboxData;

public class CpuCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public CpuCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxCpu before it is stored. A null result is stored as null, and
        // another type throws ClassCastException.
        this.builder.mBboxCpu = (BboxCpu) obj;
    }
}
