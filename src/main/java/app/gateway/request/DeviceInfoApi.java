/*
 * Requests the gateway's device information and keeps only the serial number from
 * status.SerialNumber, as a TextModel. Error replies become a TextModel that carries the code and
 * the description.
 */
package app.gateway.request;

import app.gateway.model2.TextModel;
import app.gateway.model2.ApiModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoApi extends WsCallApi<ApiModel> {

    public DeviceInfoApi() {
        super("", new HashMap<String, String>(), new HashMap<String, String>());
        mParameters.put("media_type", "application/x-sah-ws-4-call+json");
        // The body is {"service":"DeviceInfo","method":"get","parameters":{}}, because
        // buildRequest turns null parameters into an empty object.
        mParameters.put("body", buildRequest("DeviceInfo", "get", null).toString());
    }

    @Override
    public ApiModel buildErrorResult(int error, String description) {
        return new TextModel(error, description);
    }

    @Override
    public ApiModel buildResult(JSONObject responseJson) {
        TextModel result = null;
        try {
            String sn = responseJson.getJSONObject("status").getString("SerialNumber");
            result = new TextModel(sn);
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }
}
