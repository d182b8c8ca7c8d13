/*
 * Sends a GET to the bare /ws endpoint and returns a new DefaultApiModel whatever the response
 * status; the body is never read.
 */
package app.gateway.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.gateway.model2.DefaultApiModel;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import okhttp3.Response;

public class RaceApi extends GatewayAPI {

    public RaceApi() {
        super("", Method.GET);
    }

    @Nullable
    @Override
    public APIData getValue(@NonNull Response response) {
        if(response.isSuccessful()){
            return new DefaultApiModel();
        }else{
            return new DefaultApiModel();
        }
    }

}
