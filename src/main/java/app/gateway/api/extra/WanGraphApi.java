/*
 * Fetches a WAN bandwidth graph with a GET request and turns its JSON body into a GatewayStatus.
 * getValue reads the response body, parses it as one JSON object and passes it to parseGraph.
 * parseGraph reads type, rate and last, and keeps only the tail of the data array as LinkEntry
 * pairs. Subclasses only choose the endpoint.
 */
package app.gateway.api.extra;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;

import app.gateway.data.GatewayStatus;
import app.gateway.data.LinkEntry;
import app.gateway.model.status.JsonNumbers;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WanGraphApi extends GatewayAPI {
    public WanGraphApi(String endpoint) {
        super(endpoint, Method.GET);
    }

    /**
     * Builds the status from one graph object. Type, rate and last are passed on as converted, and
     * entries holds only well-formed pairs from the end of data. A missing data array gives an
     * empty list, not null.
     */
    public GatewayStatus parseGraph(JSONObject obj) {
        Integer type = JsonNumbers.toInteger(obj.opt("type"));
        Long rate = JsonNumbers.toLong(obj.opt("rate"));

        ArrayList<LinkEntry> entries = new ArrayList<LinkEntry>();

        JSONArray data = obj.optJSONArray("data");
        if (data != null) {
            int len = data.length();

            // keep only the most recent points: 600 / rate of them when the rate is known, else 100
            int dataIndex = rate != null ? (int) (len - (600 / rate)) : len - 100;
            // With rate 10 and 150 points, dataIndex is 150 - 60 = 90, so points 90 to 149 are
            // read. With no rate and 40 points, dataIndex is -60, and clamping it to 0 reads all
            // of them.
            int entriesIndex = Math.max(0, dataIndex);

            // The window is counted in array slots, so skipped slots below still use it up and the
            // list can hold fewer entries than the window size.
            for (; entriesIndex < len; entriesIndex++) {
                JSONArray item = data.optJSONArray(entriesIndex);
                // Slots that are not two-element arrays are dropped one by one instead of failing
                // the whole graph.
                if (item == null) continue;
                if (item.length() != 2) continue;

                Integer linkType = JsonNumbers.toInteger(item.opt(0));
                Long bps = JsonNumbers.toLong(item.opt(1));
                // The first element becomes the link type and the second the bps value. A pair is
                // kept only when both convert to non-null.
                if (linkType != null && bps != null) entries.add(new LinkEntry(linkType, bps));
            }
        }

        Long last = JsonNumbers.toLong(obj.opt("last"));

        return new GatewayStatus(type, rate, entries, last);
    }

    /**
     * Reads the whole body as a string, and an OkHttp response body can be consumed only once.
     */
    @Override
    public APIData getValue(Response response) {
        try {
            String obj = response.body().string();
            JSONObject jsonObject = new JSONObject(obj);
            return parseGraph(jsonObject);
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        // Reached when reading the body, parsing the JSON or resolving the charset throws one of
        // the caught exceptions. The caller then gets null instead of a status.
        return null;
    }
}
