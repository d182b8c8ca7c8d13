package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import okhttp3.OkHttpClient;

public class HttpGatewayClient extends GatewayClient {

    public HttpGatewayClient(final String scheme,
            final String ipAddress, final OkHttpClient client) {
        super(scheme, ipAddress, client);
    }

    @Override
    public <T extends APIData> String getUrlEndpoint(final GatewayAPI<T> api) {
        return mScheme + "://" + mIpAddress + "/api" + api.getEndpoint();
    }
}
