/*
 * Builds the request URL for each gateway call by putting the scheme, the address and a fixed /ws
 * path before the call's endpoint.
 */
package app.gateway.client;

import androidx.annotation.NonNull;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayClient;

import okhttp3.OkHttpClient;

public class HttpGatewayClient extends GatewayClient {

    public HttpGatewayClient(@NonNull String scheme, @NonNull String ipAddress, @NonNull OkHttpClient httpClient) {
        super(scheme, ipAddress, httpClient);
    }

    @Override
    public <T extends APIData> String getUrlEndpoint(@NonNull GatewayAPI<T> api) {
        return mScheme + "://" + mIpAddress + "/ws"  + api.getEndpoint();
    }
}
