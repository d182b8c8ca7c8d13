/*
 * Chooses which gateway data fetcher to use by racing candidates. select derives a default gateway
 * address from Wi-Fi DHCP data, builds one fetcher per configuration and submits a RaceTask for
 * each to a cached thread pool. RaceCallback counts the outcomes. It posts SelectedNotifier on the
 * handler for the first non-null result, or EmptyNotifier when none succeeds, then shuts the pool
 * down. The executor field is the shared state: non-null means a selection is running, and
 * clearing it allows the next select.
 */
package gateway.selector;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import app.gateway.client.GatewayFetcher;
import app.gateway.client.GatewayMapper;
import app.gateway.fetch.ApiDataFetcher;
import app.gateway.fetch.DigestDataFetcher;
import app.gateway.fetch.DigestGatewayClient;
import app.gateway.fetch.HttpGatewayClient;
import app.gateway.fetch.RawGatewayMapper;
import app.logging.PermissionAwareContext;

import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import com.v3d.android.library.gateway.callback.GatewayDataFetcherSelectorCallback;
import com.v3d.android.library.gateway.model.GatewayDataFetcherConfiguration;
import com.v3d.android.library.gateway.model.abstracts.GatewayDataFetcher;

import common.gateway.net.IpVersion;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class GatewaySelector {
    /**
     * Wraps the context for the Wi-Fi state permission check in select.
     */
    public final PermissionAwareContext permissions;

    /**
     * Race results are posted through this handler, so the callback runs on its thread; the
     * no-fetcher case below is the exception.
     */
    public final Handler handler;

    public final WifiManager wifiManager;

    public final AuthCredentials credentials;

    /**
     * Non-null only while a selection runs. select ignores calls while it is set, and
     * RaceCallback.finishRace shuts it down and clears it.
     */
    public ExecutorService executor;

    /**
     * Static, so every selector shares it; it serialises task submission, each race start and
     * finishRace.
     */
    public static final Object LOCK = new Object();

    public GatewaySelector(final WifiManager wifiManager, final Context context,
            final AuthCredentials credentials, final Handler handler) {
        this.wifiManager = wifiManager;
        this.permissions = new PermissionAwareContext(context);
        this.credentials = credentials;
        this.handler = handler;
    }

    public void select(final List<GatewayDataFetcherConfiguration> configs,
            final GatewayDataFetcherSelectorCallback callback) {
        // A call made while a selection is running does nothing, and its callback is never
        // invoked.
        synchronized (this) {
            if (executor == null) {
                final String info = "Will select GatewayDataFetcher from " + configs;

                executor = Executors.newCachedThreadPool();
                String address = null;
                IpVersion ipVersion = IpVersion.UNKNOWN;

                if ((wifiManager != null) && (permissions != null) &&
                        permissions.hasPermission("android.permission.ACCESS_WIFI_STATE")) {
                    final DhcpInfo di = wifiManager.getDhcpInfo();

                    if (di != null) {
                        byte[] bytes = new byte[4];

                        // DhcpInfo.gateway holds the first octet in its lowest byte, so bytes are
                        // taken from least to most significant: 0x04030201 gives octets 1, 2, 3,
                        // 4.
                        bytes[0] = (byte)(di.gateway & 0xff);
                        bytes[1] = (byte)((di.gateway >> 8) & 0xff);
                        bytes[2] = (byte)((di.gateway >> 16) & 0xff);
                        bytes[3] = (byte)((di.gateway >> 24) & 0xff);

                        InetAddress inetAddr = null;

                        // An UnknownHostException leaves the address null, so no default address
                        // is derived.
                        try {
                            inetAddr = InetAddress.getByAddress(bytes);
                        } catch (UnknownHostException e) {
                            inetAddr = null;
                        }

                        if (inetAddr != null) {
                            if (inetAddr instanceof Inet4Address) {
                                ipVersion = IpVersion.VERSION_4;
                            } else {
                                if (inetAddr instanceof Inet6Address) {
                                    ipVersion = IpVersion.VERSION_6;
                                }
                            }
                        }

                        // Without a default address, only configurations that carry their own
                        // address can produce a fetcher.
                        address = inetAddr != null ? inetAddr.getHostAddress() : null;

                        if (address != null && ((ipVersion == IpVersion.VERSION_6))) {
                            // remove the scope id (right after the % sign)
                            final int percentIndex = address.indexOf("%");

                            if (percentIndex >= 0) {
                                address = address.substring(0, percentIndex);
                            }
                        }
                    }
                }

                // Create clients and fetchers
                ArrayList<GatewayDataFetcher> fetchers = new ArrayList<>();
                GatewayDataFetcher currentFetcher;

                // Each configuration gets its own client builder with 3-second connect, read and
                // write timeouts, so an authenticator added for one does not reach another.
                for (GatewayDataFetcherConfiguration fetcherConfig : configs) {
                    // Client's timeout
                    final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                            .connectTimeout(3, TimeUnit.SECONDS)
                            .readTimeout(3, TimeUnit.SECONDS)
                            .writeTimeout(3, TimeUnit.SECONDS);
                    // Determine the IP address
                    final String currentAddress = fetcherConfig.getAddress() != null ?
                            fetcherConfig.getAddress() : address;

                    // An address in the configuration overrides the DHCP one; with neither, the
                    // configuration is skipped.
                    if (currentAddress == null) {
                        // Cannot do anything without an IP address
                        currentFetcher = null;
                    } else {
                        // Determine which kind of fetcher to build
                        switch (fetcherConfig.getType().ordinal()) {
                            // Cases match the type's ordinal, so they depend on the declaration
                            // order of its enum constants; reordering those constants changes
                            // which fetcher is built.
                            case 0: {
                                // API client
                                final HttpGatewayClient client = new HttpGatewayClient(
                                        fetcherConfig.getProtocol().toString(),
                                        currentAddress, clientBuilder.build());

                                // Data mapper
                                final RawGatewayMapper mapper = new RawGatewayMapper();

                                // Data fetcher
                                currentFetcher = new ApiDataFetcher(client, mapper);
                                break;
                            }

                            // The credential bytes are decoded with the platform default charset,
                            // and the digest authenticator is attached only to this
                            // configuration's client.
                            case 1: {
                                // Authentication
                                final String un = new String(AuthCredentials.userNameBytes);
                                final String pw = new String(AuthCredentials.passwordBytes);

                                clientBuilder.authenticator(
                                        new DigestAuthenticator(
                                                new Credentials(un, pw)));

                                // API client
                                final DigestGatewayClient client = new DigestGatewayClient(
                                        fetcherConfig.getProtocol().toString(),
                                        currentAddress, clientBuilder.build());

                                // Data mapper
                                final RawGatewayMapper mapper = new RawGatewayMapper();

                                // Data fetcher
                                currentFetcher = new DigestDataFetcher(client, mapper);
                                break;
                            }

                            // Uses the client package's HttpGatewayClient and GatewayMapper; the
                            // fully qualified name keeps that class apart from the fetch package
                            // class with the same simple name.
                            case 2: {
                                // API client
                                final app.gateway.client.HttpGatewayClient client = new app.gateway.client.HttpGatewayClient(
                                        fetcherConfig.getProtocol().toString(),
                                        currentAddress, clientBuilder.build());

                                // Data mapper
                                final GatewayMapper mapper = new GatewayMapper();

                                // Data fetcher
                                currentFetcher = new GatewayFetcher(client, mapper);
                                break;
                            }

                            // Any other type ordinal yields no fetcher.
                            default:
                                currentFetcher = null;
                                break;
                        }
                    }

                    // Only built fetchers are kept, so the list size is the number of outcomes
                    // RaceCallback waits for.
                    if (currentFetcher != null) {
                        // Keep this fetcher
                        fetchers.add(currentFetcher);
                    }
                }

                // And then race
                final AtomicBoolean finished = new AtomicBoolean(false);
                // Both are created per selection and shared by its tasks; finished marks that a
                // winner was chosen.
                final AtomicInteger completedCount = new AtomicInteger();

                if (fetchers.size() > 0) {
                    for (final GatewayDataFetcher fetcher : fetchers) {
                        // The executor is rechecked under the lock because a task may already have
                        // ended the race and cleared it. In that case the remaining fetchers are
                        // not submitted.
                        synchronized (GatewaySelector.LOCK) {
                            if (executor != null) {
                                executor.submit(new RaceTask(this, fetcher, finished, callback,
                                        completedCount, fetchers));
                            }
                        }
                    }
                } else {
                    // No data fetcher, notify the completion
                    executor.shutdown();
                    executor = null;
                    callback.onSelectionComplete(null);
                }
            }
        }
    }
}
