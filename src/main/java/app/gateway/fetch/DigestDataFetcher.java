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
import app.gateway.fetch.model.RouterData;
import app.gateway.fetch.model.RouterPlaceholderData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetcher for gateways behind digest authentication; the selector pairs it with a
 * DigestGatewayClient, which this constructor accepts as an HttpGatewayClient.
 */
public class DigestDataFetcher extends GatewayDataFetcher {

    public DigestDataFetcher(final HttpGatewayClient client, final RawGatewayMapper mapper) {
        super(client, mapper);
    }

    @Override
    public GatewayAPI<RouterPlaceholderData> getAuthenticationAPI(String user, String password) {
        return new PauthHostsApi();
    }

    @Override
    public GatewayData.Builder getBuilder() {
        return new RouterData.RouterDataBuilder();
    }

    @Override
    public Map getGatewayAPIs(GatewayData.Builder b) {
        // The cast holds for builders produced by getBuilder.
        final RouterData.RouterDataBuilder builder = (RouterData.RouterDataBuilder)b;
        // LinkedHashMap keeps the APIs in the order they are added below.
        final Map apis = new LinkedHashMap<>();

        add(apis, new DeviceInfoApi(), new DeviceInfoCallback(builder));
        add(apis, new CpuTimeApi(), new CpuStatsCallback(builder));
        add(apis, new MemoryApi(), new MemoryCallback(builder));
        add(apis, new WanIpStatsApi(), new WanIpCallback(builder));
        add(apis, new XdslStatsApi(), new WanXdslIpCallback(builder));
        add(apis, new HostsApi(), new ConnectedDevicesCallback(builder));
        add(apis, new DnsStatsApi(), new DnsCallback(builder));
        add(apis, new WanIpApi(), new ConnectionCallback(builder));
        add(apis, new XdslApi(), new BandwidthCallback(builder));
        add(apis, new WanDownstreamHourApi(), new DailyDownloadCallback(builder));
        add(apis, new WanUpstreamHourApi(), new DailyUploadCallback(builder));

        return apis;
    }

    @Override
    public GatewayAPI getRaceAPI() {
        return new CpuPlaceholderApi();
    }
}
