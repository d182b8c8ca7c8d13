/*
 * Requests /v1/dns/stats and reads min, max and avg from the dns object of the first array element
 * into a BboxDnsStats. getValue feeds the body text to parseDnsStats and returns null on any JSON
 * or read failure.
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

import app.gateway.model.BboxDnsStats;

/**
 * GET /v1/dns/stats
 */
public class DnsStatsApi extends GatewayAPI {

    public DnsStatsApi() {
        super("/v1/dns/stats", Method.GET);
    }

    public BboxDnsStats parseDnsStats(JSONArray jsonResponse) {
        BboxDnsStats dnsStats = null;
        try {
            JSONObject dnsObj = jsonResponse.getJSONObject(0).getJSONObject("dns");

            // All three values are required. getInt also accepts a numeric string and truncates a
            // decimal, so 12.7 becomes 12, while a missing key makes the result null.
            int min = dnsObj.getInt("min");
            int max = dnsObj.getInt("max");
            int avg = dnsObj.getInt("avg");

            dnsStats = new BboxDnsStats(min, max, avg);
        } catch (JSONException ignored) {
        }

        return dnsStats;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseDnsStats(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
