/*
 * Abstract base class for the gateway API models, typed as the library's APIData.
 */
package app.gateway.model2;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public abstract class ApiModel implements APIData {

    public ApiModel() {
    }

    public ApiModel(Integer code, String message) {
    }
}
