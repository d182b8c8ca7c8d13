/*
 * Callback that stores a connected devices result in mBboxAllConnectedDevices, the same builder
 * field that ConnectedDevicesCallback writes.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.status.BboxAllConnectedDevices;

public class ConnectedDevicesCallbackTwo extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public ConnectedDevicesCallbackTwo(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // If both callbacks share one builder, the later completion overwrites the earlier one. A
        // result of another type throws ClassCastException.
        this.builder.mBboxAllConnectedDevices = (BboxAllConnectedDevices) obj;
    }
}
