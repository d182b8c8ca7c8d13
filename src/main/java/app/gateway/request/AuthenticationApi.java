package app.gateway.request;

import app.gateway.model2.TextListModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Livebox login on /ws: creates a session context for the given user; the answer's context id is
 * the token the other calls send in their "Authorization: X-Sah" header.
 */
public class AuthenticationApi extends WsCallApi<TextListModel> {

    public AuthenticationApi(String login, String password) {
        super("", new HashMap<String, String>(), new HashMap<String, String>());
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("applicationName", "webui");
            parameters.put("username", login);
            parameters.put("password", password);
        } catch (JSONException e) {
        }
        mParameters.put("media_type", "application/x-sah-ws-4-call+json");
        mParameters.put("body", buildRequest("sah.Device.Information", "createContext", parameters).toString());
    }

    @Override
    public TextListModel buildErrorResult(int error, String description) {
        return new TextListModel(error, description);
    }

    @Override
    public TextListModel buildResult(JSONObject responseJson) {
        JSONObject data = responseJson.optJSONObject("data");
        String contextId = data != null ? data.optString("contextID", null) : null;
        return contextId != null ? new TextListModel(contextId) : null;
    }
}
