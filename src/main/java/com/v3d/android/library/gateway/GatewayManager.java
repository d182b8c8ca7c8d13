/*
 * Finds the local gateway and authenticates against it through a process-wide singleton.
 * initialize must run before getInstance. selectGateway asks the selector for a data fetcher and
 * caches the result in an atomic reference. authenticate uses that cached fetcher and saves the
 * credentials in private preferences when authentication succeeds. automaticAuthentication chains
 * the two steps using the saved credentials, and reset drops the cache so that the next selection
 * searches again.
 */
package com.v3d.android.library.gateway;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.v3d.android.library.gateway.callback.GatewayAuthenticationCallback;
import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.UserCredentials;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import gateway.selector.AuthCredentials;
import gateway.selector.GatewaySelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class has the responsibility to manage the available gateway.
 *
 */

public class GatewayManager {
    /**
     * The {@link List} of the default {@link GatewayDataFetcherConfiguration}s, used when no configurations are given to {@link #selectGateway(List, GatewayDataFetcherSelectorCallback)}.
     */
    public static final List<GatewayDataFetcherConfiguration> defaultConfigurations = new ArrayList<GatewayDataFetcherConfiguration>() {{
        // Built once at class load: one HTTP configuration for each LIVEBOX host name, which makes
        // eight entries.
        final GatewayDataFetcherConfiguration.BoxType type = GatewayDataFetcherConfiguration.BoxType.LIVEBOX;

        // The static lookup is called through the enum constant; the constant passed as the
        // argument chooses the list.
        for (final String url : type.getUrlsFromBoxType(type)) {
            add(new GatewayDataFetcherConfiguration(type, GatewayDataFetcherConfiguration.Protocol.HTTP, url));
        }
    }};
    //--------------//
    // STATIC CLASS //
    //--------------//
    /**
     * The currently active instance.
     */
    public static GatewayManager instance;
    /**
     * Preferences storing the user credentials.
     */
    public final SharedPreferences preferences;
    //---------//
    // MEMBERS //
    //---------//
    /**
     * The {@link GatewaySelector} used to find the gateway.
     */
    public final GatewaySelector selector;
    /**
     * The subclass of {@link GatewayDataFetcher} to use.
     */
    public final AtomicReference<GatewayDataFetcher> fetcher = new AtomicReference<>();

    /**
     * Default constructor.
     *
     * @param handler      The {@link Handler} given to the {@link GatewaySelector}.
     * @param applicationContext The {@link Context} of the application.
     */
    public GatewayManager(final Context applicationContext, final Handler handler) {
        // A private preferences file, written only by authenticate after a successful login, under
        // the keys username and password.
        preferences = applicationContext.getSharedPreferences("com.v3d.android.library.gateway.gateway_manager", Context.MODE_PRIVATE);
        // The Wi-Fi service comes from the application context, so the selector does not depend on
        // the lifetime of the context passed in.
        selector = new GatewaySelector((android.net.wifi.WifiManager) applicationContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE), applicationContext, new AuthCredentials(), handler);
    }

    /**
     * Default constructor.
     *
     * @param applicationContext The {@link Context} of the application.
     */
    public GatewayManager(final Context applicationContext) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one.
        this(applicationContext, new Handler());
    }

    //--------//
    // STATIC //
    //--------//

    /**
     * Retrieve the class' singleton.
     *
     * @return the {@link GatewayManager} currently active.
     * @see #initialize(Context)
     */
    public static GatewayManager getInstance() {
        // The read is not synchronized; initialize must have completed before any call here.
        if (instance == null) throw new UnsupportedOperationException("You must initialize the singleton first.");
        return instance;
    }

    /**
     * Initialize the class for usage.
     *
     * @param applicationContext The Context of the application.
     */
    public static synchronized void initialize(final Context applicationContext) {
        // Only the first call creates the instance, and the contexts passed to later calls are
        // ignored. The Handler is tied to the thread of that first call.
        if (instance == null) instance = new GatewayManager(applicationContext);
    }

    //---------//
    // METHODS //
    //---------//

    @SuppressWarnings("unused")
    public void authenticate(@SuppressWarnings("TypeMayBeWeakened") final String username, @SuppressWarnings("TypeMayBeWeakened") final String password, final GatewayAuthenticationCallback callback) {
        // This reads only the cached fetcher and never starts a selection. Without a prior
        // successful selectGateway, the callback receives false at once.
        final GatewayDataFetcher gatewayDataFetcher = getGatewayDataFetcher();

        if (gatewayDataFetcher != null)
            gatewayDataFetcher.authenticate(username, password, new GatewayAuthenticationCallback() {
                @Override
                public void onAuthenticationCompleted(final boolean success) {
                    // Credentials are saved only on success, so a failed attempt leaves the
                    // previously stored pair in place.
                    if (success) preferences.edit().putString("username", username).putString("password", password).apply();
                    callback.onAuthenticationCompleted(success);
                }
            });
        else callback.onAuthenticationCompleted(false);
    }

    @SuppressWarnings("unused")
    public void automaticAuthentication(final GatewayAuthenticationCallback callback) {
        // Selection reuses a cached fetcher when one exists, so credentials are tried only once a
        // gateway is known.
        selectGateway(new GatewayDataFetcherSelectorCallback() {
            @Override
            public void onSelectionComplete(final GatewayDataFetcher fetcher) {
                if (fetcher != null) {
                    final UserCredentials userCredentials = getUserCredentials();
                    if (userCredentials != null)
                        authenticate(userCredentials.getUsername(), userCredentials.getPassword(), callback);
                    else callback.onAuthenticationCompleted(false);
                } else callback.onAuthenticationCompleted(false);
            }
        });
    }

    /**
     * Return the {@link GatewayDataFetcher} instance to use for the class.
     *
     * @return the {@link GatewayDataFetcher} instance to use for the class.
     */
    public GatewayDataFetcher getGatewayDataFetcher() {
        return fetcher.get();
    }

    public UserCredentials getUserCredentials() {
        final String username = preferences.getString("username", null);
        final String password = preferences.getString("password", null);

        // Credentials are returned when either value is stored, so one of the two fields may be
        // null.
        if (username != null || password != null)
            return new UserCredentials(username, password);

        return null;
    }

    /**
     * Reset the currently active {@link GatewayDataFetcher}.
     */
    public void reset() {
        // After this, the next selectGateway call runs the selector again instead of returning the
        // cached fetcher.
        fetcher.set(null);
    }

    /**
     * Start the {@link GatewaySelector} and execute callback on completion.
     *
     * @param callback The {@link GatewayDataFetcherSelectorCallback} to execute on gateway selection completion.
     */
    public synchronized void selectGateway(final GatewayDataFetcherSelectorCallback callback) {
        selectGateway(defaultConfigurations, callback);
    }

    /**
     * Start the {@link GatewaySelector} and execute callback on completion.
     *
     * @param configurations The {@link List} of {@link GatewayDataFetcherConfiguration}s given to the {@link GatewaySelector}.
     * @param callback       The {@link GatewayDataFetcherSelectorCallback} to execute on gateway selection completion.
     */
    public synchronized void selectGateway(final List<GatewayDataFetcherConfiguration> configurations, final GatewayDataFetcherSelectorCallback callback) {
        final GatewayDataFetcher cachedFetcher = fetcher.get();

        // A cached fetcher short-circuits the search and the callback runs synchronously. The lock
        // covers only starting the selection, so a second call made before the first completes
        // also starts the selector.
        if (selector != null && cachedFetcher == null)

            selector.select(configurations, new GatewayDataFetcherSelectorCallback() {
                @Override
                public void onSelectionComplete(final GatewayDataFetcher fetcher) {
                    // Remember the selected fetcher
                    GatewayManager.this.fetcher.set(fetcher);

                    // A null result is cached as null, so a failed selection is retried on the
                    // next call.
                    callback.onSelectionComplete(fetcher);
                }
            });
        else callback.onSelectionComplete(cachedFetcher);
    }
}
