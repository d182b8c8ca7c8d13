/*
 * Keeps the usages shown to the user and their network quality, refreshing them from a download
 * speed test and a voice signal check. refreshUsages starts both on background threads, and their
 * results come back as bus events to the @Subscribe methods, which update each usage's quality and
 * post usage and services-status events. When the internet usage is BAD on mobile, a location fix
 * is requested, and the location event then triggers a services-status request whose callback
 * fills servicesStatus. The usage list and the three per-id usages are built lazily and cached in
 * public fields.
 */
package app.usage;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.labs.mrusagequality.model.Quality;
import com.orange.labs.mrusagequality.model.Usage;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.config.MRSpeedTestConfig;
import com.orange.evdalor.common.model.connectivity.MRNetworkInfo;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.orange.evdalor.common.otto.event.MicroSpeedTestResultEvent;
import com.orange.evdalor.common.otto.event.ServicesStatusResultEvent;
import com.orange.evdalor.common.otto.event.UsageResultEvent;
import com.orange.evdalor.common.otto.event.VoiceResultEvent;
import com.orange.monreseau.usages.ServicesStatusApi;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import app.analytics.firebase.AnalyticsManager;
import e.a.e.h.ui.ConnectionUtils;
import app.connectivity.ConnectivityChecker;
import app.connectivity.NetworkStateMonitor;
import app.geo.zone.polygon.LocationService;
import app.settings.SettingsConfigManager;
import app.speedtest2.MicroSpeedTestCallback;
import app.speedtest.SpeedTestManager;
import com.orange.evdalor.common.otto.event.ConnectivityCheckerEvent;
import app.speedtest2.SpeedTestResult;
import app.speedtest.SecondaryUrlCallback;
import app.speedtest.callback.SpeedTestConfig;
import speedtest.result.ResultValidator;
import device.id.DeviceIdProvider;
import app.speedtest.http.HttpClientFactory;
import settings.prefs.SettingsStore;
import app.resource.ids.UsageRepository;
import app.usages.json.UsagesJsonParser;
import app.usages.model.ServiceStatus;
import app.usages.model.UsagesResponse;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UsageManager extends AbstractAnalytics {

    /**
     * Set when a BAD internet quality on mobile has started a location request.
     * onLocationResultEvent acts only while it is true.
     */
    public boolean refreshPending = false;

    /**
     * Synchronized so that concurrent first calls build only one manager; each construction
     * registers on the bus.
     */
    public static synchronized UsageManager getInstance() {
        UsageManager retValue = instance;
        if (retValue == null) {
            retValue = new UsageManager();
            instance = retValue;
        }
        return retValue;
    }

    // Cache of the usages configuration read from the preferences
    public UsagesResponse usageConfig = null;

    // Cached usages by Id
    public Usage internetUsage = null;
    public Usage callUsage = null;
    public Usage smsUsage = null;

    public List<Usage> usages = null;
    public List<Usage> filteredUsages = null;
    /**
     * Null after a failure, after a non-BAD or non-mobile result, or after the location wait gives
     * up; an empty list when a response has no body.
     */
    public List<ServiceStatus> servicesStatus = null;

    public static UsageManager instance = null;


    /**
     * Any instance, not only the one from getInstance, receives speed test, voice and location
     * events.
     */
    public UsageManager() {
        MainThreadBus.getInstance().register(this);

    }

    /**
     * Only ordinals 2 and 3 act; any other state falls through the switch and posts nothing.
     */
    @Subscribe
    public void onMicroSpeedTestResultEvent(MicroSpeedTestResultEvent event) {

        if (event != null && event.state != null) {
            // cases are ordinals of MicroSpeedTestResultEvent.State
            switch (event.state.ordinal()) {


                // Voice usages are left to the voice check. The last download rate is the only
                // measured value passed to computeQuality; the other two values are 0L.
                case 2:
                    //update usages' quality with last speed test result
                    int downloadSpeed = SpeedTestResult.getInstance().downloadRate;
                    for (Usage usage : getUsages()) {
                        //do not compute voice quality here
                        if (!("APPELS".equalsIgnoreCase(usage.mId)) && !("SMS".equalsIgnoreCase(usage.mId))) {
                            Quality quality = UsageRepository.getInstance(EvdaLorApp.appContext).computeQuality(usage.mNetworkWeather.mGoodCriterias, usage.mNetworkWeather.mMediumCriterias, 0L, downloadSpeed, 0L);
                            usage.mNetworkWeather.mQuality = quality;
                        }
                    }


                    // A BAD internet result on a mobile network defers the services status:
                    // location is started and refreshPending is set, so the request goes out once
                    // a fix arrives. Any other result clears the status and posts its event at
                    // once.
                    if (getInternetUsage() != null) {
                        Quality currentQuality = getInternetUsage().mNetworkWeather.mQuality;
                        "Internet Usage exists with quality = ".concat("" + currentQuality);

                        MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;

                        if (Quality.BAD == currentQuality && networkInfo != null && networkInfo.getActiveNetworkType() != null && MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkInfo.getActiveNetworkType())) {
                            LocationService.getInstance().startLocation();
                            refreshPending = true;
                        } else {
                            servicesStatus = null;
                            MainThreadBus.getInstance().post(new ServicesStatusResultEvent(ServicesStatusResultEvent.State.SERVICE_STATUS_UPDATED));
                        }
                    }

                    // Posted even when no internet usage exists.
                    MainThreadBus.getInstance().post(new UsageResultEvent(UsageResultEvent.State.USAGES_UPDATED));
                    break;

                case 3: {
                    // Notify controller / activity that usages were not updated
                    MainThreadBus.getInstance().post(new UsageResultEvent(UsageResultEvent.State.USAGES_NON_UPDATED));
                    break;
                }
            }
        }
    }

    /**
     * Copies the voice check's single quality onto both the call and SMS usages. Either usage may
     * be absent, for example when getUsages filters them out.
     */
    @Subscribe
    public void onVoiceResultEvent(VoiceResultEvent event) {

        if (VoiceResultEvent.State.CATCH_DONE == event.state) {
            //update call and sms usage quality

            if (getCallUsage() != null) {
                getCallUsage().mNetworkWeather.mQuality = VoiceQualityManager.getInstance().quality;
            }
            if (getSmsUsage() != null) {
                getSmsUsage().mNetworkWeather.mQuality = VoiceQualityManager.getInstance().quality;
            }
        }
    }

    /**
     * Runs off the calling thread. The voice check is started whatever the speed test branch did;
     * each test is guarded against a second concurrent start by its own state field.
     */
    public void refreshUsages(final boolean force) {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                //launch micro speed test
                SpeedTestResult speedTest = SpeedTestResult.getInstance();
                MicroSpeedTestResultEvent.State running = MicroSpeedTestResultEvent.State.TEST_RUNNING;
                MRNetworkInfo.ActiveNetworkType activeNetworkType = NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType();
                // The delay is configured in minutes: 15 gives 15 * 60 * 1000 = 900000 ms.
                int refreshDelay = SettingsConfigManager.getInstance().getConfig().getOtherParams().getRefreshUsagesDelay() * 60 * 1000;
                // A test 10 minutes old on the same network type, with a 15-minute delay and force
                // false, is reused: TEST_DELAYED is posted instead.
                if (!force && speedTest.networkType == activeNetworkType && speedTest.date != null
                        && new Date().getTime() - speedTest.date.getTime() < refreshDelay) {
                    // last test on the same network is recent enough
                    speedTest.state = MicroSpeedTestResultEvent.State.TEST_DELAYED;
                    MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(speedTest.state));
                } else if (speedTest.state != running && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
                    speedTest.state = running;
                    MainThreadBus.getInstance().post(new MicroSpeedTestResultEvent(speedTest.state));
                    // On Wi-Fi known to have no internet access, the test is marked failed without
                    // any network call.
                    if (MRNetworkInfo.ActiveNetworkType.WIFI.equals(NetworkStateMonitor.getInstance().networkInfo.getActiveNetworkType())
                            && ConnectivityCheckerEvent.State.IS_NOT_CONNECTED_TO_INTERNET.equals(ConnectivityChecker.getInstance().wifiState)) {
                        speedTest.markFailed(1);
                    } else {
                        AnalyticsManager.getInstance().logEvent("micro_speedtest", null);
                        SpeedTestConfig config = SpeedTestManager.getInstance().config.speedTestConfig;
                        MRSpeedTestConfig profile = SettingsConfigManager.getInstance().getConfig().getSpeedTestConfig();
                        // the servers of the profile, as the full test takes them
                        config.principalUrl = profile.getPrincipalUrl();
                        config.secondaryUrl = profile.getSecondaireUrl();
                        config.largeFilePath = profile.getDlEndpointUri();
                        // The profile gives seconds: 5 becomes 5000 ms.
                        config.downloadTimeoutMs = profile.getMicroSpeedTestDlTimeout() * 1000;
                                                MicroSpeedTestCallback callback = new MicroSpeedTestCallback(speedTest);
                        SpeedTestManager client = SpeedTestManager.getInstance();
                        // The fresh TestResult and ResultValidator are built from client.config
                        // after the profile URLs and timeout were written into it.
                        client.reset();
                        SpeedTestManager.currentResult = TestResult.createTestResult(client.config);
                        client.handoverChecker = new ResultValidator(client.config.speedTestConfig);
                        client.fetchLastLocation();
                        client.startLocationUpdates();
                        // Both the connect and read timeouts use connectTimeoutMs for this check.
                        OkHttpClient httpClient = new OkHttpClient.Builder()
                                .connectTimeout(client.config.speedTestConfig.connectTimeoutMs, TimeUnit.MILLISECONDS)
                                .readTimeout(client.config.speedTestConfig.connectTimeoutMs, TimeUnit.MILLISECONDS).build();
                        Request.Builder builder = new Request.Builder();
                        SpeedTestConfig urlConfig = client.config.speedTestConfig;
                        // Check the server with a HEAD request before testing
                        Request request = builder.url(urlConfig.principalUrl + urlConfig.largeFilePath).addHeader("User-Agent", client.config.getUserAgent())
                                .addHeader("SpeedTest", "New").head().build();
                        try {
                            // The HEAD check runs asynchronously, and SecondaryUrlCallback gets
                            // the speed test callback with it. If enqueueing throws, the test
                            // starts directly without the check.
                            httpClient.newCall(request).enqueue(new SecondaryUrlCallback(client, null, callback));
                        } catch (Exception e) {
                            ("Error use secondary url : exception : ").concat("" + e);
                            client.startTest(null, callback, false);
                        }
                    }
                }

                // Skipped on devices matching isHuaweiDevice, just as getUsages hides the call and
                // SMS usages there.
                if (!isHuaweiDevice()) {
                    // launch voice quality test
                    VoiceQualityManager voiceManager = VoiceQualityManager.getInstance();
                    VoiceResultEvent.State inProgress = VoiceResultEvent.State.CATCH_IN_PROGRESS;
                    if (voiceManager.state != inProgress && ConnectionUtils.hasPhoneStatePermissions(EvdaLorApp.appContext)) {
                        voiceManager.state = inProgress;
                        MainThreadBus.getInstance().post(new VoiceResultEvent(voiceManager.state));

                        //launch qualityComputation in background thread
                        new Thread(new VoiceQualityTask(voiceManager)).start();
                    }
                }
            }
        });
        t.start();

    }

    /**
     * Both Build.BRAND and Build.MANUFACTURER must equal the literal exactly; the comparison is
     * case-sensitive.
     */
    public static boolean isHuaweiDevice() {

        return "HUAWEI".equals(Build.BRAND) && "HUAWEI".equals(Build.MANUFACTURER);
    }

    @Subscribe
    public void onLocationResultEvent(LocationResultEvent event) {
        event.toString();
        if (refreshPending) {
            // cases are ordinals of LocationResultEvent.State
            switch (event.state.ordinal()) {
                // These states end the wait: the flag is cleared and an emptied status is posted.
                case 0:
                case 4:
                    refreshPending = false;
                    servicesStatus = null;
                    MainThreadBus.getInstance().post(new ServicesStatusResultEvent(ServicesStatusResultEvent.State.SERVICE_STATUS_UPDATED));
                    break;
                // If the device is no longer on mobile, nothing is sent and refreshPending stays
                // true, so a later location event gets another chance.
                case 2:
                case 3:

                    String latit = String.valueOf(LocationService.getInstance().userLocation.mLocationCapture.mLatitude);
                    String longit = String.valueOf(LocationService.getInstance().userLocation.mLocationCapture.mLongitude);

                    MRNetworkInfo networkInfo = NetworkStateMonitor.getInstance().networkInfo;

                    if (networkInfo != null && networkInfo.getActiveNetworkType() != null && MRNetworkInfo.ActiveNetworkType.MOBILE.equals(networkInfo.getActiveNetworkType())) {
                        // Cleared before the request so that further location events don't send a
                        // second one; ServicesStatusCallback stores the result and posts the
                        // update.
                        refreshPending = false;
                        Context context = EvdaLorApp.appContext;

                        // Build a HTTP client
                        final OkHttpClient client = HttpClientFactory.createClientBuilder(
                                context,
                                DeviceIdProvider.getInstance(context).getDeviceId(),
                                SettingsConfigManager.getInstance().getVersionName()
                        ).build();

                        // Build the Retrofit usage API
                        final Retrofit retrofit = HttpClientFactory.retrofitBuilder()
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        // Instantiate the usage API
                        final ServicesStatusApi usageApi = retrofit.create(ServicesStatusApi.class);

                        // Perform the web service call
                        usageApi.fetchServicesStatus(latit, longit).enqueue(new ServicesStatusCallback(this));

                    }
                    break;
            }
        }
    }

    /**
     * Prefers the JSON saved under usages.json by UsageResponseCallback and caches it. Without a
     * saved copy, the bundled raw file is parsed and returned without being stored, so each call
     * parses it again.
     */
    public final UsagesResponse loadUsageConfig() {
        if (usageConfig == null) {

            if (SettingsStore.getInstance(EvdaLorApp.appContext).preferences.contains("usages.json")) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                usageConfig = gson.fromJson(SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getString("usages.json", null), UsagesResponse.class);

            } else {
                InputStream rawFile = EvdaLorApp.appContext.getResources().openRawResource(R.raw.usages);
                return UsagesJsonParser.parse(new InputStreamReader(rawFile));
            }
        }

        return usageConfig;
    }

    /**
     * Keeps only usages whose network weather is visible; on matching devices, APPELS and SMS
     * (exact case here) are dropped. With no configuration, the cached list stays empty.
     */
    public List<Usage> getUsages() {
        if (usages == null) {
            usages = new ArrayList<Usage>();

            if (loadUsageConfig() != null) {
                for (Usage usage : loadUsageConfig().usages) {
                    if (usage.mNetworkWeather != null && usage.mNetworkWeather.mVisible && !(UsageManager.isHuaweiDevice() && ("APPELS".equals(usage.mId) || "SMS".equals(usage.mId)))) {
                        usages.add(usage);
                    }
                }
            }
        }
        return usages;
    }


    /**
     * The first case-insensitive INTERNET match is cached. If nothing matches, it returns null and
     * searches again on the next call; the call and SMS getters work the same way.
     */
    public Usage getInternetUsage() {
        if (internetUsage == null) {
            for (Usage usage : getUsages()) {
                if ("INTERNET".equalsIgnoreCase(usage.mId)) {
                    internetUsage = usage;
                    break;
                }
            }
        }
        return internetUsage;
    }

    public Usage getCallUsage() {
        if (callUsage == null) {
            for (Usage usage : getUsages()) {
                if ("APPELS".equalsIgnoreCase(usage.mId)) {
                    callUsage = usage;
                    break;
                }
            }
        }
        return callUsage;
    }

    public Usage getSmsUsage() {
        if (smsUsage == null) {
            for (Usage usage : getUsages()) {
                if ("SMS".equalsIgnoreCase(usage.mId)) {
                    smsUsage = usage;
                    break;
                }
            }
        }
        return smsUsage;
    }
}
