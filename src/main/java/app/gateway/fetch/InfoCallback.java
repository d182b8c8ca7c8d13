package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.model.BboxData;
import app.gateway.model.BboxInfo;

/**
 * Stores the router information in the shared builder; the result is cast unchecked, so the API
 * must yield a BboxInfo.
 */
public class InfoCallback extends GatewayClient.APICallback {

    public InfoCallback(final BboxData.BboxDataBuilder builder) {
        this.builder = builder;
    }

    public final BboxData.BboxDataBuilder builder;

    @Override
    public void onCompleted(Object o) {
        builder.mBboxInfo = (BboxInfo)o;
    }
}
