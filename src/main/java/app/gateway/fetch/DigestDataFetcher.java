/*
 * Configures the digest-authenticated gateway fetcher. It supplies the BboxData builder that
 * collects one sample, and pairs each gateway API with a callback that writes that API's result
 * into the shared builder. It also names the API used for authentication and the one used for the
 * race probe. The client and mapper are handed to the base class; GatewaySelector builds this
 * fetcher with a DigestGatewayClient.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import app.gateway.api.CpuPlaceholderApi;
import app.gateway.api.CpuTimeApi;
import app.gateway.api.DeviceInfoApi;
import app.gateway.api.DnsStatsApi;
import app.gateway.api.HostsApi;
import app.gateway.api.MemoryApi;
import app.gateway.api.PauthHostsApi;
import app.gateway.api.WanIpApi;
import app.gateway.api.WanIpStatsApi;
import app.gateway.api.XdslApi;
import app.gateway.api.XdslStatsApi;
import app.gateway.api.extra.WanDownstreamHourApi;
import app.gateway.api.extra.WanUpstreamHourApi;
import app.gateway.model.BboxData;
import app.gateway.model.BboxPlaceholderData;

import java.util.LinkedHashMap;
import java.util.Map;

public class DigestDataFetcher extends GatewayDataFetcher {

    public DigestDataFetcher(final HttpGatewayClient client, final RawGatewayMapper mapper) {
        super(client, mapper);
    }

    /**
     * Always returns a new PauthHostsApi; the user and password arguments are not read here.
     */
    @Override
    public GatewayAPI<BboxPlaceholderData> getAuthenticationAPI(String user, String password) {
        return new PauthHostsApi();
    }

    @Override
    public GatewayData.Builder getBuilder() {
        return new BboxData.BboxDataBuilder();
    }

    @Override
    public Map getGatewayAPIs(GatewayData.Builder b) {
        // The cast assumes the builder came from getBuilder; any other builder type throws
        // ClassCastException.
        final BboxData.BboxDataBuilder builder = (BboxData.BboxDataBuilder)b;
        // A LinkedHashMap keeps the pairs in insertion order, so iterating the returned map visits
        // the APIs in the order listed below.
        final Map apis = new LinkedHashMap<>();

        add(apis, new DeviceInfoApi(), new BboxInfoCallback(builder));
        add(apis, new CpuTimeApi(), new CpuCallbackTwo(builder));
        add(apis, new MemoryApi(), new MemoryCallback(builder));
        add(apis, new WanIpStatsApi(), new WanIpStatsCallbackTwo(builder));
        add(apis, new XdslStatsApi(), new WanXdslStatsCallbackTwo(builder));
        add(apis, new HostsApi(), new ConnectedDevicesCallback(builder));
        add(apis, new DnsStatsApi(), new DnsStatsCallbackTwo(builder));
        add(apis, new WanIpApi(), new RouteInfoCallbackTwo(builder));
        add(apis, new XdslApi(), new XdslInfoCallbackTwo(builder));
        add(apis, new WanDownstreamHourApi(), new PrimaryStatusCallback(builder));
        add(apis, new WanUpstreamHourApi(), new SecondaryStatusCallback(builder));

        return apis;
    }

    @Override
    public GatewayAPI getRaceAPI() {
        return new CpuPlaceholderApi();
    }
}
