/*
 * Callback that stores a memory result in mBboxMemory, the field that MemoryCallback also writes.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxMemory;

public class MemoryCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public MemoryCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // When both callbacks share a builder, the last one to complete wins. A result that is not
        // a BboxMemory throws ClassCastException.
        this.builder.mBboxMemory = (BboxMemory) obj;
    }
}
