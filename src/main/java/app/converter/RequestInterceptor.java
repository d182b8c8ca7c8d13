package app.converter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks for fresh content on every FAQ request, so that no cache on the way answers for the server.
 */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Cache-Control", "no-cache").build());
    }
}
