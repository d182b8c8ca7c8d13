/*
 * Callback that places the completed connected devices result on the builder passed to its
 * constructor.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.status.BboxAllConnectedDevices;

public class ConnectedDevicesCallback extends GatewayClient.APICallback {
    public final BboxData.BboxDataBuilder builder;

    public ConnectedDevicesCallback(BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    @Override // com.v3d.android.library.gateway.model.abstracts.GatewayClient.APICallback
    public void onCompleted(Object obj) {
        // The result is cast to BboxAllConnectedDevices. A null result clears the field, and any
        // other type throws ClassCastException.
        this.builder.mBboxAllConnectedDevices = (BboxAllConnectedDevices) obj;
    }
}
