/*
 * Retrofit converter that parses the response body as one JSON object. Malformed JSON returns null
 * instead of throwing, while read failures still throw IOException.
 */
package app.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class JsonObjectConverter implements Converter<ResponseBody, JSONObject> {
    @Override
    public JSONObject convert(ResponseBody responseBody) throws IOException {
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody.string());
        } catch (JSONException e) {
            // Invalid JSON yields null
        }

        return json;
    }
}
