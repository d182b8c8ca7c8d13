/*
 * Handles the profile reply asynchronously and records when the data was last refreshed in
 * EventCenter.lastUpdate. On a 200 from the network it validates the config and saves the config
 * and versioning in SettingsStore. It posts VersionUpdateEvent when the versioning type is not
 * NONE. A 304 only refreshes the timestamp. Failures and other codes leave lastUpdate unchanged,
 * so the next foreground event tries again.
 */
package app.profile.init;

import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.config.Config;
import com.orange.evdalor.common.model.config.JSONValidator;
import com.orange.evdalor.common.model.init.Init;
import com.orange.evdalor.common.model.version.VersionType;
import com.orange.evdalor.common.model.version.Versioning;

import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.event.MainThreadBus;
import app.main.feature.common.bus.events.VersionUpdateEvent;
import settings.prefs.SettingsStore;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitCallback implements Callback<Init> {
    public final EventCenter profileFetcher;

    public InitCallback(EventCenter profileFetcher) {
        this.profileFetcher = profileFetcher;
    }

    @Override
    public void onFailure(Call<Init> call, Throwable t) {
        // Nothing is recorded on failure, so EventCenter retries on the next foreground event.
        t.getMessage();
    }

    @Override
    public void onResponse(Call<Init> call, Response<Init> response) {
        if (response != null) {
            if (response.isSuccessful()) {
                // OkHttp gives a null networkResponse for replies served from its cache, and such
                // replies are ignored here.
                if (!(response.raw() == null || response.raw().networkResponse() == null)) {
                    response.raw().networkResponse().code();
                    // Only a fresh 200 from the network leads to saved data.
                    if (response.raw().networkResponse().code() == 200) {
                        if (response.body() != null) {
                            response.body().toString();
                            Config config = response.body().getConfig();
                            try {
                                // A JsonParseException from validation skips both the config and
                                // the versioning saves and is reported as get_profile_ko.
                                JSONValidator.controlObject(config);
                                if (config != null) {
                                    SettingsStore.getInstance(EvdaLorApp.appContext).save("config", config);
                                    profileFetcher.lastUpdate = new Date();
                                }
                                Versioning versioning = response.body().getVersioning();
                                if (versioning != null) {
                                    SettingsStore.getInstance(EvdaLorApp.appContext).save("versioning", versioning);
                                    // lastUpdate is set when either the config or the versioning
                                    // is saved.
                                    profileFetcher.lastUpdate = new Date();
                                    if (versioning.mType != VersionType.NONE) {
                                        MainThreadBus.getInstance().post(new VersionUpdateEvent());
                                    }
                                }
                            } catch (JsonParseException e) {
                                Bundle bundle = new Bundle();
                                bundle.putString("missing_field", e.toString());
                                // The exception text goes into the missing_field parameter of the
                                // analytics event.
                                AnalyticsManager.getInstance().logTechnicalEvent("get_profile_ko", bundle);
                            }
                        }
                    } else if (response.raw().networkResponse().code() == 304) {
                        // 304 means the profile is unchanged: the timer restarts, but nothing is
                        // saved or posted.
                        profileFetcher.lastUpdate = new Date();
                    }
                }
            } else {
                response.code();
            }
        }
    }
}
