/*
 * Requests /v1/wan/xdsl and converts the xdsl object of the first array element into a
 * BboxXdslInfo. It holds the modulation, the sync count and six line figures for each direction.
 * getValue reads the body text and calls parseXdsl, returning null when reading or array parsing
 * fails.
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

import app.gateway.model.BboxXdslInfo;

/**
 * GET /v1/wan/xdsl
 */
public class XdslApi extends GatewayAPI {

    public XdslApi() {
        super("/v1/wan/xdsl", Method.GET);
    }

    /**
     * Every field is required, including all six per direction in "down" and "up". One missing key
     * discards the whole BboxXdslInfo.
     */
    public final BboxXdslInfo parseXdsl(JSONArray jsonResponse) {
        BboxXdslInfo xdslInfo;

        try {
            JSONObject xdsl = jsonResponse.getJSONObject(0).getJSONObject("wan").getJSONObject("xdsl");

            String modulation = xdsl.getString("modulation");
            // getInt accepts a numeric string or a decimal and truncates the latter, so a value of
            // 3.9 is stored as 3.
            int syncCount = xdsl.getInt("sync_count");

            JSONObject downObject = xdsl.getJSONObject("down");
            int downInterelaveDelay = downObject.getInt("interleave_delay");
            int downNoise = downObject.getInt("noise");
            int downGinp = downObject.getInt("ginp");
            int downPower = downObject.getInt("power");
            int downBitRates = downObject.getInt("bitrates");
            int downAttenuation = downObject.getInt("attenuation");

            JSONObject upObject = xdsl.getJSONObject("up");

            int upInterelaveDelay = upObject.getInt("interleave_delay");
            int upNoise = upObject.getInt("noise");
            int upGinp = upObject.getInt("ginp");
            int upPower = upObject.getInt("power");
            int upBitRates = upObject.getInt("bitrates");
            int upAttenuation = upObject.getInt("attenuation");

            // Arguments go as modulation, sync count, then the six down values and the six up
            // values. Each group is ordered interleave delay, noise, ginp, power, bitrates,
            // attenuation; since all are int, a swapped group would still compile.
            xdslInfo = new BboxXdslInfo(modulation, syncCount, downInterelaveDelay, downNoise, downGinp, downPower,
                    downBitRates, downAttenuation, upInterelaveDelay, upNoise, upGinp, upPower, upBitRates,
                    upAttenuation);
        } catch (JSONException e) {
            // The null assigned here is what getValue returns when the xdsl object is malformed.
            xdslInfo = null;
        }

        return xdslInfo;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseXdsl(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
