/*
 * Builds request URLs for the digest fetcher with the same /api-prefixed rule as
 * HttpGatewayClient, except that a CpuPlaceholderApi request goes to the gateway root.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import app.gateway.api.CpuPlaceholderApi;

import okhttp3.OkHttpClient;

public class DigestGatewayClient extends HttpGatewayClient {

    public DigestGatewayClient(final String scheme,
            final String ipAddress, final OkHttpClient client) {
        super(scheme, ipAddress, client);
    }

    @Override
    public <T extends APIData> String getUrlEndpoint(final GatewayAPI<T> api) {
        if (api instanceof CpuPlaceholderApi) {
            return mScheme + "://" + mIpAddress;
        } else {
            return mScheme + "://" + mIpAddress + "/api" + api.getEndpoint();
        }
    }
}
