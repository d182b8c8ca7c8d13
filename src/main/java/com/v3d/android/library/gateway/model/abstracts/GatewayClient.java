/*
 * Builds OkHttp requests from GatewayAPI descriptions and runs them asynchronously, sending
 * results to an APICallback. Subclasses supply the full URL through getUrlEndpoint. execute parses
 * that URL, encodes parameters according to the API method, adds headers and this client's tag,
 * and enqueues the call. A success response is converted by the API's getValue. Other status
 * codes, transport errors and unparseable URLs go to onFailure.
 */
package com.v3d.android.library.gateway.model.abstracts;

import java.io.IOException;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class GatewayClient {

    public static final Random random = new Random();

    /**
     * Every request this client sends carries this tag, so its calls can be picked out in the
     * shared OkHttpClient. It is drawn at random per instance, so two clients almost surely get
     * different tags.
     */
    public final String requestTag = "" + random.nextLong();

    public final OkHttpClient httpClient;
    public final String mIpAddress;
    public final String mScheme;

    /**
     * Reserved keys read from a POST_BODY API's parameters: the content type and the raw body
     * text.
     */
    public static final String MEDIA_TYPE = "media_type";
    public static final String BODY = "body";

    public GatewayClient(String scheme, String ipAddress, OkHttpClient httpClient) {
        mScheme = scheme;
        mIpAddress = ipAddress;
        this.httpClient = httpClient;
    }

    /**
     * Both hooks default to no-ops, so subclasses override only the outcome they need. onFailure
     * gets a null code for transport errors and bad URLs, and the HTTP status for non-2xx
     * responses.
     */
    public static abstract class APICallback<T> {
        public void onCompleted(T gatewayAPIValue) {
        }

        public void onFailure(Integer errorCode, IOException exception) {
        }
    }

    public abstract <T extends APIData> String getUrlEndpoint(GatewayAPI<T> gatewayAPI);

    @Override
    public String toString() {
        return "GatewayClient{" +
                "mScheme='" + mScheme + '\'' +
                ", mIpAddress='" + mIpAddress + '\'' +
                '}';
    }

    public <T extends APIData> void execute(final GatewayAPI<T> api, final APICallback<T> callback) {
        final String endpoint = getUrlEndpoint(api);
        // HttpUrl.parse returns null for a malformed URL. That case is reported through onFailure
        // without any network call.
        HttpUrl url = HttpUrl.parse(endpoint);
        if (url != null) {
            final HttpUrl.Builder urlBuilder = url.newBuilder();

            final Request.Builder builder = new Request.Builder();
            switch (api.mMethod) {
                // Only the two reserved keys are used. If either is missing, no body is attached
                // and the request goes out as a GET with no query parameters.
                case POST_BODY: {
                    final Map<String, String> parameters = api.mParameters;
                    final String mediaType = parameters.get(MEDIA_TYPE);
                    final String content = parameters.get(BODY);
                    if (mediaType != null && content != null) {
                        final MediaType media = MediaType.parse(mediaType);
                        builder.post(RequestBody.create(media, content));
                    }
                    break;
                }
                case GET:
                    for (Map.Entry<String, String> entry : api.mParameters.entrySet()) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                    break;
                // Each parameter becomes a form field of a multipart/form-data body.
                case POST_MULTIPART:
                    MultipartBody.Builder requestBuilder = new MultipartBody.Builder();
                    requestBuilder.setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> entry : api.mParameters.entrySet()) {
                        requestBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                    builder.post(requestBuilder.build());
                    break;
                // These methods throw on the caller's thread before anything is enqueued, so
                // callers see an exception rather than onFailure.
                case PUT:
                case DELETE:
                    throw new UnsupportedOperationException("Not yet implemented");
            }

            // The URL is set after the switch because the GET branch has just added query
            // parameters to urlBuilder.
            builder.url(urlBuilder.build());

            builder.tag(requestTag);
            final Map<String, String> headers = api.mHeaders;
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }

            final Request request = builder.build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    callback.onFailure(null, exception);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Success means codes 200 to 299. The body is not closed here, so getValue can
                    // read it.
                    if (response.isSuccessful()) {
                        final T t = api.getValue(response);
                        callback.onCompleted(t);
                    } else {
                        // The body is closed before reporting, which releases the connection. The
                        // status message becomes the exception text and the numeric code is passed
                        // separately.
                        final IOException exception = new IOException(response.message());
                        final int code = response.code();
                        response.body().close();
                        callback.onFailure(code, exception);
                    }
                }
            });
        } else {
            callback.onFailure(null, new IOException("Invalid url endpoint: " + endpoint));
        }
    }
}
