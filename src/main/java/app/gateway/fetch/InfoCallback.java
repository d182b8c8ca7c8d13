package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import app.gateway.fetch.model.RouterData;
import app.gateway.fetch.model.RouterInfo;

/**
 * Stores the router information in the shared builder; the result is cast unchecked, so the API
 * must yield a RouterInfo.
 */
public class InfoCallback extends GatewayClient.APICallback {

    public InfoCallback(final RouterData.RouterDataBuilder builder) {
        this.builder = builder;
    }

    public final RouterData.RouterDataBuilder builder;

    @Override
    public void onCompleted(Object o) {
        builder.info = (RouterInfo)o;
    }
}
