/*
 * Configures the box's gateway fetcher. getBuilder supplies a BboxDataBuilder. getGatewayAPIs
 * passes eleven API and callback pairs to add, and every callback is bound to the builder it
 * receives. Results from all those calls therefore collect on one builder object. A device info
 * API is also offered as the race API.
 */
package app.gateway.fetch;

import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayData;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import app.gateway.api.CpuTimeApi;
import app.gateway.api.DeviceInfoApi;
import app.gateway.api.DnsStatsApi;
import app.gateway.api.HostsApi;
import app.gateway.api.MemoryApi;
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

public class ApiDataFetcher extends GatewayDataFetcher {

    /**
     * The client and mapper are passed unchanged to the superclass constructor.
     */
    public ApiDataFetcher(HttpGatewayClient gatewayClient, RawGatewayMapper gatewayDataMapper) {
        super(gatewayClient, gatewayDataMapper);
    }

    /**
     * Each call creates a new builder. getGatewayAPIs casts its argument to this builder type, so
     * the two are expected to be used together.
     */
    @Override public GatewayData.Builder getBuilder() {
        return new BboxData.BboxDataBuilder();
    }

    // Each API is paired with the callback that stores its result in the builder
    @Override public Map getGatewayAPIs(GatewayData.Builder gatewayBuilder) {
        // Any builder of another type makes this cast throw ClassCastException.
        BboxData.BboxDataBuilder builder = (BboxData.BboxDataBuilder) gatewayBuilder;
        // A LinkedHashMap keeps insertion order, so iterating it follows the order of the add
        // calls below.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
            add(linkedHashMap, new DeviceInfoApi(), new InfoCallback(builder));
            add(linkedHashMap, new CpuTimeApi(), new CpuCallback(builder));
            add(linkedHashMap, new MemoryApi(), new MemoryCallback(builder));
            add(linkedHashMap, new WanIpStatsApi(), new WanIpStatsCallback(builder));
            add(linkedHashMap, new XdslStatsApi(), new WanXdslStatsCallback(builder));
            add(linkedHashMap, new HostsApi(), new ConnectedDevicesCallback(builder));
            add(linkedHashMap, new DnsStatsApi(), new DnsStatsCallback(builder));
            add(linkedHashMap, new WanIpApi(), new RouteInfoCallback(builder));
            add(linkedHashMap, new XdslApi(), new XdslInfoCallback(builder));
            add(linkedHashMap, new WanDownstreamHourApi(), new DownstreamCallback(builder));
            add(linkedHashMap, new WanUpstreamHourApi(), new UpstreamCallback(builder));
        return linkedHashMap;
    }

    /**
     * Each call returns a new DeviceInfoApi instance, separate from the one placed in the map.
     */
    @Override public GatewayAPI getRaceAPI() {
        return new DeviceInfoApi();
    }

    @Override public GatewayAPI<BboxPlaceholderData> getAuthenticationAPI(String user, String password) {
        return null;
    }
}
