/*
 * Refreshes the remote profile, that is the config and versioning data, each time the app comes to
 * the foreground. It skips the refresh when the last recorded update is more recent than the
 * configured profile timer. The request goes through Retrofit with a Gson converter that reads
 * VersionType through VersionTypeDeserializer. InitCallback then handles the reply and sets
 * lastUpdate.
 */
package app.profile.init;

import com.google.gson.GsonBuilder;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.version.VersionType;
import com.orange.evdalor.init.InitApi;
import com.squareup.otto.Subscribe;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import app.settings.SettingsConfigManager;
import device.id.DeviceIdProvider;
import app.speedtest.http.HttpClientFactory;
import app.common.text.util.StringUtils;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.converter.gson.GsonConverterFactory;

public class EventCenter extends AbstractAnalytics {
    public static EventCenter instance;
    /**
     * Null until InitCallback records a fetch, so the first foreground event always fetches.
     */
    public Date lastUpdate = null;

    public EventCenter() {
        MainThreadBus.getInstance().register(this);
    }

    @Subscribe
    public void onForeground(AppForegroundEvent event) {
        boolean update = false;
        // The timer setting is converted from minutes to milliseconds; for example, 30 gives
        // 1,800,000 ms.
        float profileTimer = SettingsConfigManager.getInstance().getConfig().getOtherParams().getProfileAppTimer() * 1000.0f * 60.0f;
        boolean checksProfileAtForeground = true;
        // For example, a fetch 10 minutes ago under a 30-minute timer gives 600,000 < 1,800,000,
        // so the request is skipped.
        if (lastUpdate != null && StringUtils.now() - lastUpdate.getTime() < profileTimer) {
            update = true;
        }
        if (update) {
            checksProfileAtForeground = false;
        }
        if (checksProfileAtForeground) {
            OkHttpClient okClient = HttpClientFactory.createClientBuilder(EvdaLorApp.appContext, DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId(), SettingsConfigManager.getInstance().getVersionName()).build();
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(VersionType.class, new VersionTypeDeserializer(this));
            // enqueue returns at once, and lastUpdate only changes later inside InitCallback.
            HttpClientFactory.retrofitBuilder().client(okClient).addConverterFactory(GsonConverterFactory.create(builder.create())).build()
                    .create(InitApi.class).update().enqueue(new InitCallback(this));
        }
    }
}
