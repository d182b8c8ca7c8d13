/*
 * Keeps a fair-use flag for the mobile data line up to date with a remote check, run each time the
 * app comes to the foreground or connectivity changes. The constructor subscribes to the
 * main-thread bus, so getInstance must be called once before these events can trigger checks.
 * checkSelriFen goes through its guards before it builds a client and enqueues the request; the
 * callback updates the flag, the check time and the stored offer label.
 */
package app.selrifen;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.monreseau.selrifen.SelriFenApi;
import com.orange.monreseau.selrifen.model.SelriFenResponse;

import app.speedtest.http.HttpClientFactory;
import device.id.DeviceIdProvider;
import settings.prefs.SettingsStore;
import evdalor.app.FeatureFlags;
import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.ConnectivityChangeEvent;
import e.a.e.h.event.model.SelriFenChangedEvent;
import app.connectivity.NetworkStateMonitor;
import app.settings.SettingsConfigManager;
import com.squareup.otto.Subscribe;

import java.util.Date;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton that asks the fair-use endpoint for the current flag and posts SelriFenChangedEvent
 * whenever the value flips.
 */
public class ConnectionMonitor extends AbstractAnalytics {

    public static ConnectionMonitor instance;

    /**
     * Starts false, so a first response of true counts as a change and posts the event, while a
     * first false does not.
     */
    public boolean fairUsed = false;
    public Date lastCheckTime = null;
    /**
     * Set before the request is enqueued and cleared in both callbacks, which keeps a second check
     * from starting while one is outstanding.
     */
    public boolean checkInProgress = false;

    public ConnectionMonitor() {
        super();
        MainThreadBus.getInstance().register(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot build, and register on the bus, two
     * instances.
     */
    static public synchronized ConnectionMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectionMonitor();
        }
        return instance;
    }

    public void checkSelriFen() {
        if (FeatureFlags.debugEnabled) {
            return;
        }
        if (NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType() != MRNetworkInfo.ActiveNetworkType.MOBILE) {
            //we only check fair use if we are in data
            return;
        }
        float minTimeBeforeRefresh;
        try {
            // The configured timer is in minutes; for example, 15 becomes 15 × 1000 × 60 = 900000
            // ms.
            minTimeBeforeRefresh = SettingsConfigManager.getInstance().getConfig().getOtherParams().getSelriFenTimer(); //in minutes, converted into ms
            minTimeBeforeRefresh = minTimeBeforeRefresh * 1000 * 60;//ms
        } catch (IncompatibleClassChangeError e) {
            minTimeBeforeRefresh = 15 * 60 * 1000F;//ms
        }
        if (checkInProgress ) {
            return; // prevent from launching multiple simultaneous checks
        }
        // lastCheckTime is set only after a successful response with a body, so failed or empty
        // responses start no waiting period, and the next trigger may send a request at once.
        if (lastCheckTime != null && System.currentTimeMillis() - lastCheckTime.getTime() < minTimeBeforeRefresh) {
            return; // do not call too often
        }
        checkInProgress = true;
        // A new OkHttp client and Retrofit instance are built for every check that passes the
        // guards.
        OkHttpClient client = HttpClientFactory.createClientBuilder(EvdaLorApp.appContext,
                DeviceIdProvider.getInstance(EvdaLorApp.appContext).getDeviceId(),
                SettingsConfigManager.getInstance().getVersionName())
                .build();
        Retrofit retrofit = HttpClientFactory.retrofitBuilder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        SelriFenApi selriFenService = retrofit.create(SelriFenApi.class);
        Call<SelriFenResponse> selrifenResponseCall = selriFenService.check();
        // enqueue sends the call on a background thread; Retrofit on Android delivers these
        // callbacks on the main thread.
        selrifenResponseCall.enqueue(new Callback<SelriFenResponse>() {
            @Override
            public void onResponse(Call<SelriFenResponse> call, Response<SelriFenResponse> response) {
                if (response.isSuccessful()) {
                    String message = "onResponse OK : " + response.body();
                    if (response.body() != null) {
                        boolean newFairUsed = response.body().isFairused();
                        boolean previousFairUsed = fairUsed;
                        lastCheckTime = new Date();
                        if (newFairUsed != fairUsed) {
                            fairUsed = newFairUsed;
                            MainThreadBus.getInstance().post(new SelriFenChangedEvent());
                        }
                        // The offer label is saved on every successful response with a body, even
                        // when the flag has not changed.
                        String offerLabel = response.body().getOfferLabel();
                        SettingsStore.getInstance(EvdaLorApp.appContext).save("offer", offerLabel);
                    }
                } else {
                    response.code();
                }
                // Reset at the end of both paths so that the next foreground or connectivity event
                // can start another check.
                checkInProgress = false;
            }

            @Override
            public void onFailure(Call<SelriFenResponse> call, Throwable t) {
                String message = "onFailure : " + t + "-" + t.getMessage();
                checkInProgress = false;
            }
        });
    }

    /**
     * Both subscriptions lead into checkSelriFen, whose guards decide whether a request is
     * actually sent.
     */
    @Subscribe
    public void onForeground(AppForegroundEvent appForegroundEvent) {
        checkSelriFen();
    }

    @Subscribe
    public void onConnectivityChangeEvent(ConnectivityChangeEvent connectivityChangeEvent) {
        checkSelriFen();
    }
}
