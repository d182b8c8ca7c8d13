/*
 * Callback that writes a CPU result into mBboxCpu, the same field that CpuCallback sets.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxCpu;
import app.gateway.model.BboxData;

public class CpuCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public CpuCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // When both callbacks are bound to one builder, whichever completes last decides the
        // stored value. A wrong type throws ClassCastException.
        this.builder.mBboxCpu = (BboxCpu) obj;
    }
}
