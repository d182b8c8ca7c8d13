/*
 * Coordinates a speed test run. It holds the configuration, the options, references to the
 * latency, download and upload tasks, the location client and the static TestResult that every
 * stage callback writes into. startTest stores the enabled flag, starts an asynchronous
 * external-address lookup, then runs a DownloadTask whose anonymous listener ends the run on its
 * own result. The location helpers register for or read the device position and put it into the
 * shared result. currentResult is never assigned here, so other code must set it before any
 * listener runs; the listeners write to it without a null check.
 */
package app.speedtest;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.ExtAddressApi;
import com.orange.labs.speedtestcore.model.test.TestResult;

import app.text.quotes.IpAddressHelper;
import app.speedtest.callback.SpeedTestCallback;
import app.speedtest.callback.SpeedTestHandler;
import app.speedtest.callback.SpeedTestObserver;
import app.speedtest.callback.SpeedTestStub;
import app.speedtest.model.PercentRange;
import app.speedtest.task.SpeedTestTask;
import device.id.DeviceIdProvider;
import speedtest.format.SpeedTestFormats;
import app.speedtest.http.HttpClientFactory;
import speedtest.result.RemoteAddressResponse;
import speedtest.result.ResultValidator;
import app.speedtest.task2.DownloadTask;
import app.speedtest2.UserAgentProvider;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SpeedTestManager
        implements SpeedTestObserver {
    /**
     * getInstance returns this field, and this class never assigns it, so it stays null until
     * other code sets it.
     */
    public static SpeedTestManager instance = null;

    public SpeedTestTask latencyTask;

    public SpeedTestTask downloadTask;

    public SpeedTestTask uploadTask;

    /**
     * Starts as null, but result listeners call isNetworkTypeChanged on it, so it must be set
     * before any task reports a result.
     */
    public ResultValidator handoverChecker = null;
    public UserAgentProvider config = null;
    public SpeedTestStub options = null;
    public FusedLocationProviderClient locationClient = null;
    /**
     * Static, so it is shared by all managers and by DownloadStageCallback and UiTestCallback. All
     * of them write into one object.
     */
    public static TestResult currentResult;

    /**
     * Does nothing beyond the superclass. It exists so the same object can be registered in
     * startLocationUpdates and removed in stopLocationUpdates.
     */
    public LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
        }
    };

    public SpeedTestManager(UserAgentProvider configuration, SpeedTestStub options) {
        this.config = configuration;
        this.options = options;

        // Called only for its side effect; the returned provider is discarded.
        if (config != null) {
            // obtains the shared provider for the configured context
            DeviceIdProvider.getInstance(config.context);
        }
    }

    /**
     * Acts only when autoStart is set. It uses locationClient, which only startLocationUpdates
     * assigns, so with autoStart on that method must have run first.
     */
    public static void stopLocationUpdates(SpeedTestManager manager) {
        if (manager.config.speedTestConfig.autoStart) {
            manager.locationClient.removeLocationUpdates(manager.locationCallback);
        }
    }

    public static synchronized SpeedTestManager getInstance() {

        return instance;
    }

    /**
     * The enabled flag decides whether fetchExtAddress uses the principal or the secondary URL. It
     * is also stored in config, so later stages such as UiTestCallback reuse it.
     */
    public final void startTest(final SpeedTestHandler handler, final SpeedTestCallback callback, boolean enabled) {

        SpeedTestStub speedTestStub = options;
        if (speedTestStub == null) {
            speedTestStub = new SpeedTestStub();
        }
        config.speedTestConfig.enabled = enabled;
        // The lookup is enqueued asynchronously, so mIpExtAddress may land in currentResult before
        // or after the download completes.
        fetchExtAddress(enabled);
        DownloadTask task = new DownloadTask(this, config.speedTestConfig.enabled, speedTestStub, 2);
        // The download is bounded by the ping count and ping timeout settings.
        task.addRange(new PercentRange(config.speedTestConfig.pingCount,
                config.speedTestConfig.pingTimeoutSec));
        this.downloadTask = task;
        // This listener finishes the run after the download, whereas UiTestCallback chains the
        // download into an upload through DownloadStageCallback.
        task.listener = new SpeedTestCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
                if (handler != null) {
                    handler.onStart();
                }
            }

            @Override
            public void onProgress(int percent, int rate) {
                if (callback != null) {
                    callback.onProgress(percent, rate);
                }
            }

            @Override
            public void onError(int id) {
                stopLocationUpdates(SpeedTestManager.this);
                if (callback != null) {
                    callback.onError(id);
                }
                if (handler != null) {
                    currentResult.mTestCorrect = false;
                    // As in DownloadStageCallback, -2 gives status 221 and any other id gives 220.
                    if (id == -2) {
                        currentResult.mStatusId = 221;
                    } else {
                        currentResult.mStatusId = 220;
                    }
                    handler.onFailure(currentResult);
                }
                uploadTask = null;
                downloadTask = null;
                latencyTask = null;
            }

            @Override
            public void onResult(int speed, int ip, int n) {
                stopLocationUpdates(SpeedTestManager.this);
                boolean changed = handoverChecker.isNetworkTypeChanged(config.context,
                        currentResult.type);
                if (changed) {
                    if (handler != null) {
                        currentResult.handover = true;
                        currentResult.mTestCorrect = false;
                        currentResult.mStatusId = 240;
                        handler.onHandover(currentResult);
                    }
                } else {
                    // A result with both speed and ip at zero counts as a failure. For example,
                    // onResult(0, 0, 1) calls onError(2), which sets status 220, notifies the
                    // handler, clears the tasks, and the return skips success reporting.
                    if (speed == 0 && ip == 0) {
                        onError(2);
                        return;
                    }

                    currentResult.mDownloadRate = speed;
                    // Only when n is 0 is the server recorded as the secondary URL; otherwise
                    // mSpeedTestServer keeps whatever value it had.
                    if (n == 0) {
                        currentResult.mSpeedTestServer = config.speedTestConfig.secondaryUrl;
                    }
                    // The private IP address is captured when the result arrives, not when the
                    // test starts.
                    currentResult.mIpPrivateAddress = IpAddressHelper.getIpAddress(true);
                    if (callback != null) {
                        callback.onResult(speed, ip, n);
                    }
                    if (handler != null) {
                        handler.onSuccess(currentResult);
                    }
                    uploadTask = null;
                    downloadTask = null;
                    latencyTask = null;
                }
            }

            @Override
            public void onFinish() {
                stopLocationUpdates(SpeedTestManager.this);
                if (callback != null) {
                    callback.onFinish();
                }
                if (handler != null) {
                    // On finish the status is 200, but only when a handler is present.
                    currentResult.mStatusId = 200;
                    handler.onFinish(currentResult);
                }
                uploadTask = null;
                downloadTask = null;
                latencyTask = null;
            }
        };
        // Arguments in order: download timeout, ping retries, chunk size, the fixed 200 and the
        // download rate cap.
        Long[] taskArgs = new Long[5];
        taskArgs[0] = (long) config.speedTestConfig.downloadTimeoutMs;
        taskArgs[1] = (long) config.speedTestConfig.pingRetries;
        taskArgs[2] = (long) config.speedTestConfig.chunkSize;
        taskArgs[3] = 200L;
        taskArgs[4] = config.speedTestConfig.maxDownloadRateLimit;
        this.downloadTask.execute(taskArgs);
    }

    /**
     * Drops the tasks of the previous run.
     */
    public final void reset() {
        // The chained assignment sets all three references to null in one statement.
        latencyTask = downloadTask = uploadTask = null;
    }

    public final void startLocationUpdates() {
        // A new client replaces the previous one on each call. stopLocationUpdates removes the
        // callback from whichever client is current.
        this.locationClient = LocationServices.getFusedLocationProviderClient(config.context);
        if (this.config.speedTestConfig.autoStart) {
            DeviceIdProvider.getInstance(this.config.context);
            // Updates are requested when either fine or coarse location is granted (0 is
            // PackageManager.PERMISSION_GRANTED). They are delivered on the main looper.
            if (ContextCompat.checkSelfPermission(this.config.context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this.config.context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                this.locationClient.requestLocationUpdates(LocationRequest.create().setPriority(100), this.locationCallback, Looper.getMainLooper());
            }
        }
    }

    public final void fetchExtAddress(boolean enabled) {
        Context context = config.context;
        // Each call builds a new HTTP client carrying the device id and app version.
        OkHttpClient client = HttpClientFactory.createClientBuilder(context,
                DeviceIdProvider.getInstance(context).getDeviceId(), config.getAppVersion()).build();

        // The base URL and the request path come from the same server choice, so enabled=true
        // pairs principalUrl with principalUrl plus upctlPath.
        String url = enabled ? config.speedTestConfig.principalUrl : config.speedTestConfig.secondaryUrl;
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
        ExtAddressApi api = retrofit.create(ExtAddressApi.class);
        String path;
        if (enabled) {
            path = config.speedTestConfig.principalUrl + config.speedTestConfig.upctlPath;
        } else {
            path = config.speedTestConfig.secondaryUrl + config.speedTestConfig.upctlPath;
        }
        Call<RemoteAddressResponse> call = api.getExtAddress(path);
        // Only a successful response with a body changes anything, by storing remoteAddress in the
        // shared result. Error codes and failures only build local strings, so mIpExtAddress keeps
        // its previous value.
        call.enqueue(new Callback<RemoteAddressResponse>() {

            @Override
            public void onResponse(Call<RemoteAddressResponse> call,
                                   Response<RemoteAddressResponse> response) {
                if (response.isSuccessful()) {
                    String code = String.valueOf(response.code());
                    if (response.body() != null) {
                        currentResult.mIpExtAddress = response
                                .body().remoteAddress;
                        String address = response.body().remoteAddress;
                    }
                } else {
                    String error = String.valueOf(response.code());
                }

            }

            @Override
            public void onFailure(Call<RemoteAddressResponse> call, Throwable e) {
                String error = "retrieveIpExtAddress onFailure = " + e;
            }
        });
    }

    /**
     * Reads the last known position once, through its own client, and does nothing if neither
     * location permission is granted.
     */
    public final void fetchLastLocation() {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this.config.context);

        if (ContextCompat.checkSelfPermission(this.config.context, "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(this.config.context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            client.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location latestLocation) {
                    if (latestLocation != null) {
                        int locationType;
                        UserLocation userLocation = new UserLocation();
                        // A null provider or any provider other than "gps" gives location type 2,
                        // and "gps" gives type 1. For example, a "network" fix is stored as type
                        // 2.
                        if (latestLocation.getProvider() == null) {
                            locationType = 2;
                        } else if ("gps".equals(latestLocation.getProvider())) {
                            locationType = 1;
                            latestLocation.getAccuracy();
                        } else {
                            locationType = 2;
                        }
                        userLocation.mLocationType = locationType;
                        latestLocation.getAccuracy();
                        // Passes altitude, latitude, longitude and accuracy, followed by null and
                        // 0, to the capture factory.
                        userLocation.mLocationCapture = SpeedTestFormats.createLocationCapture(latestLocation.getAltitude(),
                                latestLocation.getLatitude(), latestLocation.getLongitude(),
                                latestLocation.getAccuracy(), null, 0);

                        // Unlike the other writers in this class, this callback checks
                        // currentResult for null, because the location may arrive when no result
                        // exists.
                        if (currentResult != null) {
                            SpeedTestManager.currentResult.mUserLocation = userLocation;
                        }
                    }

                }
            });


        }
    }


}
