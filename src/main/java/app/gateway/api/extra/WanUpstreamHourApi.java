/*
 * Binds the WAN graph parser to the hourly upstream graph endpoint.
 */
package app.gateway.api.extra;

public class WanUpstreamHourApi extends WanGraphApi {
    public WanUpstreamHourApi() {
        super("/v1/graphs/wan/upstream/hour");
    }
}
