/*
 * Requests /v1/device/mem and reads total and free from device.mem in the first element of the
 * JSON array reply into a BboxMemory. getValue passes the body text to parseMemory and returns
 * null if the body cannot be read or is not a JSON array.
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

import app.gateway.model.BboxMemory;

/**
 * GET /v1/device/mem
 */
public class MemoryApi extends GatewayAPI {

    public MemoryApi() {
        super("/v1/device/mem", Method.GET);
    }

    public BboxMemory parseMemory(JSONArray jsonResponse) {
        BboxMemory memory = null;

        try {
            JSONObject memObject = jsonResponse.getJSONObject(0).getJSONObject("device").getJSONObject("mem");

            // Both values are required longs; a missing or non-numeric key, or an empty array,
            // ends in the catch and a null result.
            long total = memObject.getLong("total");
            long free = memObject.getLong("free");

            memory = new BboxMemory(total, free);
        } catch (JSONException ignored) {
        }

        return memory;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseMemory(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
