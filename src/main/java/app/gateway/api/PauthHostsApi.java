/*
 * Declares a GET request to /v1/hosts/pauth without parsing its reply: getValue ignores the
 * response and returns a new BboxPlaceholderData each call.
 */
package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import okhttp3.Response;

import app.gateway.model.BboxPlaceholderData;

/**
 * GET /v1/hosts/pauth
 */
public class PauthHostsApi extends GatewayAPI {

    public PauthHostsApi() {
        super("/v1/hosts/pauth", Method.GET);
    }

    @Override
    public APIData getValue(Response response) {
        return new BboxPlaceholderData();
    }

}
