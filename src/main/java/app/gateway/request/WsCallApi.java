/*
 * Base for gateway web-service calls that POST a JSON service/method request and decode the JSON
 * reply. The constructor adds the content type, and it adds an authorization header when the
 * active GatewayFetcher already holds an authentication response. Subclasses then put the request
 * body into the parameters. getValue sorts each reply into success or error and hands it to
 * buildResult or buildErrorResult; it returns null when the reply cannot be read.
 */
package app.gateway.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.client.GatewayFetcher;
import app.gateway.model.status.JsonNumbers;
import app.gateway.model2.ApiModel;
import app.gateway.model2.TextListModel;

import com.v3d.android.library.gateway.GatewayManager;
import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WsCallApi<T extends ApiModel> extends GatewayAPI {

    public WsCallApi(@NonNull String endpoint, @NonNull Map<String, String> headers, @NonNull Map<String, String> parameters) {
        super(endpoint, Method.POST_BODY, headers, parameters);
        mHeaders.put("Content-Type", "application/x-sah-ws-4-call+json");
        // Headers are fixed at construction, so the token used is whatever is held when the
        // request object is built; GatewayFetcher creates new request objects on every
        // getGatewayAPIs call.
        GatewayDataFetcher fetcher = GatewayManager.getInstance().getGatewayDataFetcher();
        if (fetcher instanceof GatewayFetcher){
            TextListModel auth = (TextListModel) ((GatewayFetcher) fetcher).getAuthenticationResponse();
            if(auth != null) {
                mHeaders.put("Authorization", "X-Sah " + auth.value);
            }
        }
    }

    public JSONObject buildRequest(String service, String method, JSONObject parameters) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is swallowed, which leaves in place whatever keys were already put.
        try {
            jsonObject.put("service", service);
            jsonObject.put("method", method);
            jsonObject.put("parameters", parameters != null ? parameters : new JSONObject());
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    @Nullable
    @Override
    public APIData getValue(@NonNull Response response) {
        T result = null;
        try {
            // The body is read only once, here; JSON, I/O and charset failures all end in a null
            // result.
            JSONObject responseJson = new JSONObject(response.body().string());
            Integer error = JsonNumbers.toInteger(responseJson.opt("error"));
            JSONArray errorsList = responseJson.optJSONArray("errors");
            // Only a reply with neither a top-level error nor an errors array counts as a success.
            if (error == null && errorsList == null) {
                result = buildResult(responseJson);
            } else {
                // With a top-level error, the top-level description is used, so {"error":5} on its
                // own gives a null description.
                String description = responseJson.optString("description", null);
                if (error != null) {
                    result = buildErrorResult(error, description);
                } else {
                    // in case of error, errors gets an object list: {"errors":[{"error": ..., "description": "..."}]}
                    // if no error entry in the list then unknown error
                    JSONObject first = null;
                    if (errorsList.length() > 0) {
                        first = errorsList.getJSONObject(0);
                        error = JsonNumbers.toInteger(first.opt("error"));
                    }
                    // For {"errors":[{"error":13,"description":"x"}]} this gives
                    // buildErrorResult(13, "x"); an empty array, or a first entry without an
                    // error, gives -1 and "Unknown error".
                    if (error != null) {
                        description = first.optString("description", null);
                        result = buildErrorResult(error, description);
                    } else {
                        result = buildErrorResult(-1, "Unknown error");
                    }
                }
            }
        } catch (JSONException | IOException | IllegalCharsetNameException e) {
            result = null;
        }

        return result;
    }

    public abstract T buildErrorResult(int error, String description);

    public abstract T buildResult(JSONObject responseJson);
}
