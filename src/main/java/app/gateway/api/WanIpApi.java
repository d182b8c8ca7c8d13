/*
 * Requests /v1/wan/ip and builds a RouteInfo from the first element of the JSON array reply. It
 * holds the WAN address, the link type and up to two DNS servers. getValue reads the body text and
 * calls parseWanIp; a body that cannot be read or is not an array gives null.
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

import app.gateway.model.status.JsonNumbers;
import core.gateway.router.RouteInfo;

/**
 * GET /v1/wan/ip
 */
public class WanIpApi extends GatewayAPI {

    public WanIpApi() {
        super("/v1/wan/ip", Method.GET);
    }

    public RouteInfo parseWanIp(JSONArray jsonResponse) {
        RouteInfo route = null;
        try {
            JSONObject wanArray = jsonResponse.getJSONObject(0).getJSONObject("wan");
            JSONObject ipObject = wanArray.getJSONObject("ip");
            String address = ipObject.getString("address");

            // An address that is present but empty counts as no route, so null is returned just as
            // when the key is missing.
            if (address.isEmpty()) {
                return null;
            }

            JSONObject linkObject = wanArray.optJSONObject("link");

            String technology = null;
            if (linkObject != null) {
                technology = JsonNumbers.cleanString(linkObject.optString("type", null));
            }

            String dnservers = ipObject.optString("dnsservers");

            String[] resultDns = dnservers.split(",");
            String dns1 = null;
            String dns2 = null;
            if (resultDns.length > 0) {
                dns1 = JsonNumbers.cleanString(resultDns[0]);
            }
            if (resultDns.length > 1) {
                dns2 = JsonNumbers.cleanString(resultDns[1]);
            }

            route = new RouteInfo(address, technology, dns1, dns2);
        } catch (JSONException ignored) {
        }

        return route;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseWanIp(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
