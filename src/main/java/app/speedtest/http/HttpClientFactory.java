/*
 * Builds OkHttp clients and Retrofit builders for the speed test backend. Every client shares one
 * disk cache and uses 10-second read and connect timeouts. The authenticated flag in
 * SpeedTestManager's config selects the private variant, with a persistent cookie jar and the
 * private base URL, or the public variant without cookies. Both createClientBuilder and
 * retrofitBuilder need a SpeedTestManager instance with a config.
 */
package app.speedtest.http;

import android.content.Context;

import com.orange.wifiorange.R;

import app.speedtest2.UserAgentProvider;
import app.speedtest.SpeedTestManager;
import app.speedtest.http.cookie.CookieManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpClientFactory {

    /**
     * One shared cache for the process; the directory comes from the context passed on the first
     * call.
     */
    public static Cache cache;


    public static synchronized Cache getCache(Context context) {
        if (cache  == null) {
            // The size limit is 10 * 1024 * 1024 = 10,485,760 bytes, in the "okhttp" folder under
            // the app cache directory.
            cache = new Cache(new File(context.getCacheDir(), "okhttp"), 10 * 1024 * 1024L);
        }
        return cache;
    }


    /**
     * Plain builder with no HeaderInterceptor and no cookie jar.
     */
    public static synchronized OkHttpClient.Builder newClientBuilder(Context context) {
        return new OkHttpClient.Builder()
                .cache(getCache(context))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Chooses the private or public builder from isAuthenticated() at the time of the call.
     */
    public static synchronized OkHttpClient.Builder createClientBuilder(Context context, String deviceId, String appVersion) {
        if (SpeedTestManager.getInstance().config.isAuthenticated()) {
            return createPrivateClientBuilder(context, deviceId, appVersion);
        }

        return createPublicClientBuilder(context, deviceId, appVersion);
    }




    /**
     * The cookie jar comes from the CookieManager singleton, so cookies are shared by all private
     * clients and survive restarts.
     */
    public static synchronized OkHttpClient.Builder createPrivateClientBuilder(Context context , String deviceId, String appVersion) {

        return new OkHttpClient.Builder()
                .cache(getCache(context))
                .addInterceptor(new HeaderInterceptor(deviceId))
                .cookieJar(CookieManager.getInstance(context).jar)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClient.Builder createPublicClientBuilder(Context context , String deviceId, String appVersion) {

        return new OkHttpClient.Builder()
                .cache(getCache(context))
                .addInterceptor(new HeaderInterceptor(deviceId))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS);
    }

    /**
     * Reads the authenticated flag again on its own, so it matches the client only when the flag
     * has not changed between the two calls.
     */
    public static Retrofit.Builder retrofitBuilder() {
        if (SpeedTestManager.getInstance().config.isAuthenticated()) {
            return privateRetrofitBuilder(SpeedTestManager.getInstance().config);
        }

        return publicRetrofitBuilder(SpeedTestManager.getInstance().config);
    }

    public static Retrofit.Builder privateRetrofitBuilder(UserAgentProvider config) {
        return new Retrofit.Builder().baseUrl(config.context.getString(R.string.erable_root_url_private));
    }

    public static Retrofit.Builder publicRetrofitBuilder(UserAgentProvider config) {
        return new Retrofit.Builder().baseUrl(config.context.getString(R.string.erable_root_url_public));
    }
}
