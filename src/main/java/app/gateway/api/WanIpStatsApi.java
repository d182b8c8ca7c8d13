/*
 * Requests /v1/wan/ip/stats and builds a BboxWanIpStats from two IpStats, one per direction, read
 * out of wan.ip.stats in the first element of the JSON array reply. getValue feeds the body text
 * to parseWanStats. Both methods return null on failure instead of throwing.
 */
package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.gateway.model.route.BboxWanIpStats;
import app.gateway.model.route.IpStats;
import app.gateway.model.status.JsonNumbers;

/**
 * GET /v1/wan/ip/stats
 */

public class WanIpStatsApi extends GatewayAPI {

    public WanIpStatsApi() {
        super("/v1/wan/ip/stats", Method.GET);
    }

    public BboxWanIpStats parseWanStats(JSONArray jsonResponse) {
        try {
            JSONObject statsObject = jsonResponse.getJSONObject(0).getJSONObject("wan").getJSONObject("ip")
                    .getJSONObject("stats");
            // The "rx" block fills the first IpStats passed to BboxWanIpStats.
            JSONObject statsUpObject = statsObject.getJSONObject("rx");

            // bandwidth and maxBandwidth are required in each direction: a missing or non-numeric
            // one throws and drops the whole result. The four packet and byte counters use opt and
            // may be absent.
            int bandwidthUp = statsUpObject.getInt("bandwidth");
            int maxBandwidthUp = statsUpObject.getInt("maxBandwidth");

            Long packetsUp = JsonNumbers.toLong(statsUpObject.opt("packets"));
            Long bytesUp = JsonNumbers.toLong(statsUpObject.opt("bytes"));
            Long packetsErrorUp = JsonNumbers.toLong(statsUpObject.opt("packetserrors"));
            Long packetsDiscardsUp = JsonNumbers.toLong(statsUpObject.opt("packetsdiscards"));

            // IpStats takes the four counters first and the two bandwidth values last, the reverse
            // of the order they are read here.
            IpStats upStats = new IpStats(packetsUp, bytesUp, packetsErrorUp, packetsDiscardsUp, bandwidthUp,
                    maxBandwidthUp);

            // The "tx" block is read the same way and becomes the second IpStats, so a missing tx
            // object also gives null even when rx parsed.
            JSONObject statsDownObject = statsObject.getJSONObject("tx");

            int bandwidthDown = statsDownObject.getInt("bandwidth");
            int maxBandwidthDown = statsDownObject.getInt("maxBandwidth");

            Long packetsDown = JsonNumbers.toLong(statsDownObject.opt("packets"));
            Long bytesDown = JsonNumbers.toLong(statsDownObject.opt("bytes"));
            Long packetsErrorDown = JsonNumbers.toLong(statsDownObject.opt("packetserrors"));
            Long packetsDiscardsDown = JsonNumbers.toLong(statsDownObject.opt("packetsdiscards"));

            IpStats downStats = new IpStats(packetsDown, bytesDown, packetsErrorDown, packetsDiscardsDown,
                    bandwidthDown,
                    maxBandwidthDown);

            return new BboxWanIpStats(upStats, downStats);
        } catch (JSONException ignored) {
        }

        return null;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseWanStats(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
