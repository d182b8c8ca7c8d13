/*
 * Asks the gateway's NMC service for the WAN status and reduces the reply to a FlagModel that is
 * true when data.LinkState is up. Error replies become a FlagModel with the code and the
 * description.
 */
package app.gateway.request;

import app.gateway.model2.ApiModel;
import app.gateway.model2.FlagModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WanStatusApi extends WsCallApi<ApiModel> {

    public WanStatusApi() {
        super("", new HashMap<String, String>(), new HashMap<String, String>());
        mParameters.put("media_type", "application/x-sah-ws-4-call+json");
        mParameters.put("body", buildRequest("NMC", "getWANStatus", null).toString());
    }

    @Override
    public ApiModel buildErrorResult(int error, String description) {
        return new FlagModel(error, description);
    }

    @Override
    public ApiModel buildResult(JSONObject responseJson) {
        FlagModel result = null;
        try {
            String linkState = responseJson.getJSONObject("data").getString("LinkState");
            // Case is ignored, so "Up" and "UP" give true; any other state, such as "down", gives
            // false.
            result = new FlagModel(linkState.equalsIgnoreCase("up"));
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }
}
