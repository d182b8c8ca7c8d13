/*
 * Retrofit callback for the usages configuration request. A fresh 200 answer that came over the
 * network is saved under usages.json, where UsageManager.loadUsageConfig reads it.
 */
package app.usage;

import com.orange.evdalor.EvdaLorApp;

import settings.prefs.SettingsStore;
import app.usages.model.UsagesResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Usage webservice call Callback.
 */
public class UsageResponseCallback implements Callback<UsagesResponse> {

    public final UsageManager manager;

    public UsageResponseCallback(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(Call<UsagesResponse> call, Response<UsagesResponse> response) {


        if(response!=null){
            int statusCode = response.code();

            // OkHttp gives a null networkResponse when the answer came from its cache alone.
            okhttp3.Response rawresponse = ((response.raw() != null && response.raw().networkResponse() != null)? response.raw().networkResponse(): null);

            // A 304 from the server means the saved copy is current, so nothing is written.
            if(rawresponse!=null && rawresponse.code() == 304){
                return;
            }
            if(response.code()== 200){

                // A 200 served only from the cache is not saved again.
                if(rawresponse!=null){
                    // Store the received usages configuration
                    SettingsStore.getInstance(EvdaLorApp.appContext).save("usages.json", response.body());
                }
            }

        }


    }

    /**
     * A failure leaves any saved configuration as it was.
     */
    @Override
    public void onFailure(Call<UsagesResponse> call, Throwable t) {
        t.toString();
        t.getMessage();

    }
}
