/*
 * Requests /v1/hosts and collects the entries of hosts.list from the first array element into a
 * BboxAllConnectedDevices. getValue reads the body text into a JSONArray and calls parseHosts; a
 * body that is not a JSON array, or a read error, gives null. parseHosts turns each list entry
 * into a ConnectedDevice through JsonNumbers.parseDevice.
 */
package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.gateway.model.status.BboxAllConnectedDevices;
import app.gateway.model.status.JsonNumbers;
import core.gateway.router.devices.ConnectedDevice;

/**
 * GET /v1/hosts
 */
public class HostsApi extends GatewayAPI {

    public HostsApi() {
        super("/v1/hosts", Method.GET);
    }

    /**
     * Reads only the first array element. Returns null when it, its "hosts" object or the "list"
     * array is missing, but an empty "list" gives an empty BboxAllConnectedDevices.
     */
    public BboxAllConnectedDevices parseHosts(JSONArray jsonResponse) {
        JSONObject jsonObject = jsonResponse.optJSONObject(0);

        if (jsonObject == null) {
            return null;
        }

        JSONObject hostsObject = jsonObject.optJSONObject("hosts");

        if (hostsObject == null) {
            return null;
        }

        JSONArray hostsArray = hostsObject.optJSONArray("list");

        if (hostsArray == null) {
            return null;
        }

        ArrayList<ConnectedDevice> connectedDevices = new ArrayList<>();

        // Each entry is handled on its own: an entry that is not an object throws inside the try
        // and is skipped, and a null from parseDevice is dropped. So a three-entry list with one
        // string entry yields at most two devices.
        for (int i = 0; i < hostsArray.length(); i++) {
            try {
                ConnectedDevice device = JsonNumbers.parseDevice(hostsArray.getJSONObject(i));

                if (device != null) {
                    connectedDevices.add(device);
                }
            } catch (JSONException ignored) {
            }
        }

        return new BboxAllConnectedDevices(connectedDevices);
    }

    @Override
    public APIData getValue(Response response) {

        try {
            return parseHosts(new JSONArray(response.body().string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
