/*
 * Callback that records the completed memory result on the builder given at construction.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxMemory;

public class MemoryCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public MemoryCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxMemory. A null result is stored as null, and any other type
        // throws ClassCastException.
        this.builder.mBboxMemory = (BboxMemory) obj;
    }
}
