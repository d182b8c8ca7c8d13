/*
 * Collects one snapshot of gateway data by firing a set of API calls in parallel, then building
 * the result once all have answered or a timeout elapses. fetchData runs each round on a
 * single-thread executor. The subclass supplies a fresh builder and a map of APIs to callbacks
 * that receive each result. Failures are recorded, and the built data goes to the caller. fetchKpi
 * adds a GatewayDataMapper step that turns the data into a RawGateway. authenticate stores its
 * response in an atomic reference, which getAuthenticationResponse exposes.
 */
package com.v3d.android.library.gateway.model.abstracts;

import com.v3d.android.library.gateway.callback.GatewayAuthenticationCallback;
import com.v3d.android.library.gateway.model.raw.RawGateway;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A is bounded by G, so the authentication API's value type is one of the API data types this
 * fetcher handles.
 */
public abstract class GatewayDataFetcher<C extends GatewayClient, G extends APIData, B extends GatewayData.Builder<D>, D extends GatewayData, M extends GatewayDataMapper<D>, A extends G> {

    public static final String TAG = "GatewayDataFetcher";

    public interface GatewayDataFetcherCallback<D> {
        void onCompleted(GatewayDataFetcher fetcher, D data);
    }

    /**
     * Rounds run on this worker thread, so fetchData never blocks its caller.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Set when authentication succeeds with a non-null value and cleared on failure. It is atomic
     * because OkHttp callback threads write it while other threads read it.
     */
    public AtomicReference<A> authenticationResponse = new AtomicReference<>();

    public final C gatewayClient;
    public final M gatewayDataMapper;

    /**
     * Non-null while a round is queued or running. It is guarded by this object's monitor.
     */
    public Future<?> future;

    public GatewayDataFetcher(C gatewayClient, M gatewayDataMapper) {
        this.gatewayClient = gatewayClient;
        this.gatewayDataMapper = gatewayDataMapper;
    }

    public abstract B getBuilder();

    /**
     * Called on the worker thread at the start of each round with that round's builder. The
     * returned callbacks receive each API's result and can store it into that builder.
     */
    public abstract Map<GatewayAPI<? extends G>, GatewayClient.APICallback<? extends G>> getGatewayAPIs(B builder);

    public abstract GatewayAPI<A> getAuthenticationAPI(String login, String password);

    public abstract GatewayAPI getRaceAPI();

    /**
     * A call made while a round is pending is ignored. Its callback is never invoked and is not
     * queued for later.
     */
    public final synchronized void fetchData(final GatewayDataFetcherCallback<D> callback) {

        if (future == null) {
            future = executor.submit(new Runnable() {
                @Override
                public void run() {

                    final B builder = getBuilder();

                    final AtomicBoolean cancelled = new AtomicBoolean(false);

                    final Map<GatewayAPI<? extends G>, GatewayClient.APICallback<? extends G>> gatewayAPIs = getGatewayAPIs(builder);
                    // One count per API. Each callback path counts down once after the user
                    // callback returns, so the latch opens when every API has answered. An empty
                    // map opens it at once.
                    final CountDownLatch latch = new CountDownLatch(gatewayAPIs.size());
                    // Concurrent map because OkHttp delivers callbacks on its own threads,
                    // possibly at the same time.
                    final Map<GatewayAPI, Exception> failedAPIs = new ConcurrentHashMap<>();
                    for (Map.Entry<GatewayAPI<? extends G>, GatewayClient.APICallback<? extends G>> entry : gatewayAPIs.entrySet()) {
                        final GatewayAPI api = entry.getKey();
                        final GatewayClient.APICallback apiCallback = entry.getValue();
                        // Raw types let each wildcard-typed API and callback pair be passed
                        // through without casts.
                        gatewayClient.execute(api, new GatewayClient.APICallback() {
                            @Override
                            public void onCompleted(Object gatewayAPIValue) {
                                apiCallback.onCompleted(gatewayAPIValue);
                                latch.countDown();
                            }

                            @Override
                            public void onFailure(Integer errorCode, IOException exception) {
                                // After a required API has cancelled the others, their
                                // cancellation failures are not recorded, so the map keeps the
                                // real cause. Failures that arrive before the flag is set are
                                // still recorded, including the required API's own failure.
                                if (!cancelled.get()) {
                                    failedAPIs.put(api, exception);
                                }
                                if (api.isRequired()) {
                                    // cancelAll stops every call on the shared OkHttp dispatcher,
                                    // not only this round's calls. The cancelled calls then reach
                                    // onFailure and still count down the latch.
                                    gatewayClient.httpClient.dispatcher().cancelAll();
                                    cancelled.compareAndSet(false, true);
                                }
                                apiCallback.onFailure(errorCode, exception);
                                latch.countDown();
                            }
                        });
                    }

                    try {
                        // Waits at most 10 seconds. After that the data is built from whatever has
                        // arrived, and late callbacks still run. An interruption is swallowed and
                        // handled the same way.
                        latch.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {

                    }

                    try {
                        // Takes a snapshot copy, so failures reported after the timeout do not
                        // change the map that build() sees.
                        builder.mMapOfFailedAPIs = new HashMap<GatewayAPI, Exception>(failedAPIs);

                        callback.onCompleted(GatewayDataFetcher.this, builder.build());
                    } finally {
                        // Set future to null
                        synchronized (GatewayDataFetcher.this) {
                            // Because this runs in finally, under the same lock fetchData takes,
                            // the next fetchData can start a new round even if build or the
                            // callback threw.
                            future = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Typed helper for getGatewayAPIs implementations. The shared T ties each API to a callback of
     * the same value type, which the map's wildcards alone cannot enforce.
     */
    public <T extends G> void add(Map<GatewayAPI<? extends G>, GatewayClient.APICallback<? extends G>> map, GatewayAPI<T> api, final GatewayClient.APICallback<T> callback) {
        map.put(api, callback);
    }

    public A getAuthenticationResponse() {
        return authenticationResponse.get();
    }

    public void authenticate(GatewayAuthenticationCallback callback) {
        authenticate(null, null, callback);
    }

    /**
     * If the subclass returns a null API, no request is made and success is reported at once. A
     * successful response with a null value leaves both the stored response and the callback
     * untouched.
     */
    public void authenticate(final String username, final String password, final GatewayAuthenticationCallback callback) {
        GatewayAPI<A> authenticationAPI = getAuthenticationAPI(username, password);
        if (authenticationAPI != null) {

            gatewayClient.execute(authenticationAPI, new GatewayClient.APICallback<A>() {
                @Override
                public void onCompleted(A response) {
                    super.onCompleted(response);
                    if (response != null) {
                        authenticationResponse.set(response);
                        if (callback != null) {
                            callback.onAuthenticationCompleted(true);
                        }
                    }
                }

                @Override
                public void onFailure(Integer errorCode, IOException exception) {
                    super.onFailure(errorCode, exception);
                    // Clearing here means getAuthenticationResponse returns null after a failed
                    // attempt, not an earlier success.
                    authenticationResponse.set(null);
                    if (callback != null) {
                        callback.onAuthenticationCompleted(false);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onAuthenticationCompleted(true);
            }
        }
    }

    /**
     * The mapper runs on the worker thread inside the round, so the future is cleared only after
     * mapping and the caller's callback finish.
     */
    public void fetchKpi(final GatewayDataFetcherCallback<RawGateway> callback) {
        fetchData(new GatewayDataFetcherCallback<D>() {
            @Override
            public void onCompleted(GatewayDataFetcher fetcher, D data) {
                final RawGateway gateway = gatewayDataMapper.map(data);
                callback.onCompleted(fetcher, gateway);
            }
        });
    }

    /**
     * Fires the subclass's race API once, outside the fetch executor and latch. The result goes
     * straight to the given callback.
     */
    public void race(final GatewayClient.APICallback callback) {
        gatewayClient.execute(getRaceAPI(), callback);
    }

    @Override
    public String toString() {
        return "GatewayDataFetcher{" +
                "mAuthenticationResponse=" + authenticationResponse +
                ", mGatewayClient=" + gatewayClient +
                ", mGatewayDataMapper=" + gatewayDataMapper +
                ", mExecutorService=" + executor +
                ", mFuture=" + future +
                '}';
    }
}
