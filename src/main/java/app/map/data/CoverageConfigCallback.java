/*
 * Saves the coverage configuration from a Retrofit call under the key coverage_config.json in
 * SettingsStore. A 304 network reply returns early, and a reply served only from cache is not
 * saved.
 */
package app.map.data;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.map.model.coverage.CoverageConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import settings.prefs.SettingsStore;

public class CoverageConfigCallback implements Callback<CoverageConfig> {

    public final MapDataStore store;

    public CoverageConfigCallback(MapDataStore store) {
        this.store = store;
    }

    @Override
    public void onResponse(Call<CoverageConfig> call, Response<CoverageConfig> response) {
        response.code();
        // networkResponse() is null when the reply came purely from OkHttp's cache.
        okhttp3.Response okResponse = response.raw() == null ? null : response.raw().networkResponse();

        if (okResponse != null && okResponse.code() == 304) {
            return;
        }

        if (response.code() == 200) {
            if (okResponse != null) {
                // Only reached when the network was contacted and the final code is 200.
                SettingsStore.getInstance(EvdaLorApp.appContext).save("coverage_config.json", response.body());
            }
        }
    }

    @Override
    public void onFailure(Call<CoverageConfig> call, Throwable t) {
        t.getMessage();
    }

}
