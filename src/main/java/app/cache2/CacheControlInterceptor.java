/*
 * An OkHttp interceptor that, for GET requests only, replaces the response's Cache-Control header
 * with max-age set to the configured seconds plus only-if-cached; requests with other methods pass
 * through unchanged. The Context argument is accepted but not stored.
 */
package app.cache2;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {

    /**
     * Seconds written into the header, so 3600 gives "max-age=3600, only-if-cached".
     */
    public int maxAge;

    public CacheControlInterceptor(Context context, int maxAge){
        this.maxAge = maxAge;
    }

    @Override public Response intercept(Chain chain) throws IOException {

        // compareToIgnoreCase returning 0 matches GET in any letter case.
        if (chain.request().method().compareToIgnoreCase("GET") == 0)
            {
            Response response = chain.proceed(chain.request());
            // header replaces any Cache-Control header the server already sent
            // with this one.
            return response.newBuilder()
                    .header("Cache-Control", String.format("max-age=%d, only-if-cached",
                            maxAge))
                    .build();
        } else {
            return chain.proceed(chain.request());
        }
    }
}
