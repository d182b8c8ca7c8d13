package app.compass.core;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives each call of the antenna client the same connect, read and write timeout, in seconds.
 */
public class TimeoutInterceptor implements Interceptor {

    public final Context context;
    public final int timeoutSeconds;

    public TimeoutInterceptor(Context context, int timeoutSeconds) {
        this.context = context;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.withConnectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .withReadTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .withWriteTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .proceed(chain.request());
    }
}
