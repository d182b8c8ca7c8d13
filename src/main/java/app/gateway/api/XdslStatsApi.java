/*
 * Requests /v1/wan/xdsl/stats and reads six error counters from wan.xdsl.stats in the first
 * element of the JSON array reply into a BboxWanXdslStats. getValue reads the body text and calls
 * parseXdslStats, returning null when reading or array parsing fails.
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

import app.gateway.model.BboxWanXdslStats;

/**
 * GET /v1/wan/xdsl/stats
 */
public class XdslStatsApi extends GatewayAPI {

    public XdslStatsApi() {
        super("/v1/wan/xdsl/stats", Method.GET);
    }

    /**
     * All six counters are required. A missing or non-numeric one makes the result null rather
     * than a partial BboxWanXdslStats.
     */
    public final BboxWanXdslStats parseXdslStats(JSONArray jsonResponse) {
        BboxWanXdslStats xdslStats;

        try {
            JSONObject xdslStatsObject = jsonResponse.getJSONObject(0).getJSONObject("wan").getJSONObject("xdsl")
                    .getJSONObject("stats");
            // Each counter is read as an int with getInt, which also takes a numeric string such
            // as "42".
            int localFec = xdslStatsObject.getInt("local_fec");
            int remoteFec = xdslStatsObject.getInt("remote_fec");
            int localCrc = xdslStatsObject.getInt("local_crc");
            int remoteCrc = xdslStatsObject.getInt("remote_crc");
            int localHec = xdslStatsObject.getInt("local_hec");
            int remoteHec = xdslStatsObject.getInt("remote_hec");

            // Constructor order pairs local then remote for FEC, then CRC, then HEC; all are int,
            // so a swapped pair would still compile.
            xdslStats = new BboxWanXdslStats(localFec, remoteFec, localCrc, remoteCrc, localHec, remoteHec);
        } catch (JSONException ignored) {
            xdslStats = null;
        }

        return xdslStats;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseXdslStats(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }
}
