/*
 * Binds the WAN graph parser to the hourly downstream graph endpoint.
 */
package app.gateway.api.extra;

public class WanDownstreamHourApi extends WanGraphApi {
    public WanDownstreamHourApi() {
        super("/v1/graphs/wan/downstream/hour");
    }
}
