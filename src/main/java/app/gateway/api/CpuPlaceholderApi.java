/*
 * Declares a GET request to /v1/device/cpu whose response body is never read; getValue answers
 * each call with a fresh EmptyApiData.
 */
package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import okhttp3.Response;

/**
 * GET /v1/device/cpu
 */
public class CpuPlaceholderApi extends GatewayAPI<APIData> {

    public CpuPlaceholderApi() {
        super("/v1/device/cpu", Method.GET);
    }

    @Override
    public APIData getValue(Response response) {
        return new EmptyApiData();
    }

}
