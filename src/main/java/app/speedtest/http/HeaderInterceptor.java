/*
 * Adds device, bearer, user agent and app identity data to every outgoing OkHttp request. The
 * bearer label is worked out once, when the interceptor is built, from the network type that
 * NetworkInfoCollector reports at that moment. The user agent, app name and version are read from
 * SpeedTestManager's config on each request.
 */
package app.speedtest.http;

import app.network.info.NetworkInfoCollector;
import app.speedtest.SpeedTestManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Sent as the PUID header.
     */
    public String deviceId;
    public  String bearer;



    /**
     * The constructor dereferences SpeedTestManager.getInstance(), so a manager must exist before
     * this is built; for example, network type 8 gives "4G", and an unlisted type such as 5 gives
     * "DEFAULT".
     */
    public HeaderInterceptor(String deviceId) {
        this.deviceId = deviceId;
        switch(NetworkInfoCollector.capture(SpeedTestManager.getInstance().config.context).networkType) {
            case 1:

                bearer = "2G";
                break;
            case 2:
            case 3:
            case 7:

                bearer = "3G";
                break;
            case 4:
                bearer = "Wifi";
                break;
            case 8:
            case 9:

                bearer = "4G";
                break;
            case 10:
                bearer = "5G";

                break;
            default:
                bearer = "DEFAULT";
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A manager present adds four headers and appends appName and appVer as query parameters
        // to the URL, after any query the request already has.
        final Request request = chain.request();

        // Without a manager instance the request goes out unchanged; addHeader appends, so a header
        // already on the request is sent twice rather than replaced.
        return(SpeedTestManager.getInstance()!=null)?
                chain.proceed(
                        request.newBuilder()
                                .addHeader("PUID",deviceId)
                                .addHeader("MR_BEARER",  bearer)
                                .addHeader("User-Agent",
                                        SpeedTestManager.getInstance().config.getUserAgent()
                                )
                                .addHeader("Accept", "application/json")
                                .url(
                                        request.url().newBuilder()
                                                .addQueryParameter("appName", SpeedTestManager.getInstance().config.getAppName())
                                                .addQueryParameter("appVer", SpeedTestManager.getInstance().config.getAppVersion()).build()
                                )

                                .build()
                )
                : chain.proceed(request);
    }
}
