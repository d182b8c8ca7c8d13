/*
 * Requests /v1/device and maps the first element of the JSON array reply to a BboxInfo through
 * parseDeviceInfo, which getValue calls after reading the body as text. A missing required key, an
 * empty array, a body that is not an array or a read error all give null. It is the only endpoint
 * here that overrides isRequired.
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

import app.gateway.model.BboxInfo;
import app.gateway.model.status.JsonNumbers;

/**
 * GET /v1/device
 */
public class DeviceInfoApi extends GatewayAPI {

    public DeviceInfoApi() {
        super("/v1/device", Method.GET);
    }

    public BboxInfo parseDeviceInfo(JSONArray jsonResponse) {
        BboxInfo deviceInfo = null;
        try {
            JSONObject deviceArray = jsonResponse.getJSONObject(0).getJSONObject("device");

            // modelname and main.version are required; without either, JSONException skips the
            // constructor and null is returned.
            String model_name = deviceArray.getString("modelname");
            String version = deviceArray.getJSONObject("main").getString("version");
            // The serial number may come as a non-string value
            Object serialValue = deviceArray.opt("serialnumber");
            // For example a numeric 12345 becomes "12345", while an absent key leaves serial null.
            String serial = serialValue instanceof String ? (String) serialValue
                    : serialValue != null ? String.valueOf(serialValue) : null;

            // uptime and numberofboots are optional; opt yields null for an absent key before
            // JsonNumbers.toInteger sees it.
            Integer uptime = JsonNumbers.toInteger(deviceArray.opt("uptime"));
            Integer number_of_boots = JsonNumbers.toInteger(deviceArray.opt("numberofboots"));

            deviceInfo = new BboxInfo(serial, model_name, version, uptime, number_of_boots);
        } catch (JSONException ignored) {
        }

        return deviceInfo;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseDeviceInfo(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

}
