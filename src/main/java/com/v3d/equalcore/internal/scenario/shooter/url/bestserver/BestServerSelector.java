package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import android.net.Uri;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.shooter.ShooterUrlBuilder;
import com.v3d.equalcore.internal.scenario.bestserver.listener.StringSetupListener;
import com.v3d.equalcore.internal.scenario.bestserver.listener.UrlSetupListener;

import androidx.core.util.Pair;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BestServerSelector implements UrlSetupListener {

    /**
     * This no-op default keeps listener non-null before any selection starts.
     */
    public static final StringSetupListener EMPTY_LISTENER = new StringSetupListener() {
        @Override
        public void notifySuccess(String serverUrl, long originTimestamp) {}

        @Override
        public void notifyError(int errorCode, String errorMessage) {}
    };

    public final ServerPreferenceStore preferences;
    public final ServerCandidateList servers;
    public final DnsResolver dnsResolver;

    /**
     * This is the task-package class with the same simple name, hence the fully qualified type.
     */
    public final com.v3d.equalcore.internal.scenario.bestserver.task.BestServerSelector socketManager;

    public final ShooterConfig config;
    public final Looper looper;
    /**
     * A second selectBestServer call replaces this, so callbacks still pending from the first go
     * to the new listener.
     */
    public StringSetupListener listener = EMPTY_LISTENER;

    public BestServerSelector(ServerPreferenceStore preferences,
                              ServerCandidateList servers,
                              DnsResolver dnsResolver,
                              com.v3d.equalcore.internal.scenario.bestserver.task.BestServerSelector socketManager,
                              ShooterConfig config,
                              Looper looper)

    {
        this.preferences = preferences;
        this.servers = servers;
        this.dnsResolver = dnsResolver;
        this.socketManager = socketManager;
        this.config = config;
        this.looper = looper;
    }

    public void selectBestServer(StringSetupListener listener, ServerSelectionParams params) {
        EQLog.v("V3D-BEST-SERVER", "startServerSelection()");
        this.listener = listener;

        ArrayList<URL> serverToTry = servers.getServersToTry();
        // A single candidate skips DNS and socket checks, is reported with timestamp -1 and is not
        // saved as the last used server.
        if (serverToTry.size() == 1) {
            Uri checkUri = buildBaseUri(serverToTry.get(0));
            try {
                URL baseUrl = new URL(checkUri.getScheme(), checkUri.getHost(), "");
                listener.notifySuccess(baseUrl.toExternalForm(), -1);
            } catch (MalformedURLException e) {
                listener.notifySuccess(serverToTry.get(0).toExternalForm(), -1);
            }
        } else {
            resolveAndSelect(serverToTry, params);
        }
    }

    private void resolveAndSelect(final ArrayList<URL> serverToTry, final ServerSelectionParams params) {
        ArrayList<Pair<URL, InetAddress>> hostPairs = dnsResolver.resolveWithTimeout(serverToTry);

        // Only resolved hosts reach the socket selector; when none resolve, including after a DNS
        // timeout, error code 4 is reported.
        if (hostPairs.size() > 0) {
            socketManager.start(buildCandidateUrls(hostPairs, params), looper, this);
        } else {
            listener.notifyError(4, "DNS resolution failed");
        }
    }

    public ArrayList<Pair<URL, InetAddress>> buildCandidateUrls(ArrayList<Pair<URL, InetAddress>> hostPairs, ServerSelectionParams params) {
        ArrayList<Pair<URL, InetAddress>> tcpCandidateUrls = new ArrayList<>();
        // params.getTimeout() fills the group argument; buildCheckUri does not use group.
        ShooterUrlBuilder urlBuilder = new ShooterUrlBuilder(params.getKey(),
                params.getTimeout(),
                config,
                params.getNetworkType(),
                params.getCellId(),
                params.getLabel()
        );

        // Each /check URL stays paired with its resolved address; a candidate whose URL fails to
        // parse is logged and skipped, so the list can be shorter than its input.
        for (Pair<URL, InetAddress> hostPair : hostPairs) {
            try {
                Uri checkUri = urlBuilder.buildCheckUri(hostPair.first);
                if(null != checkUri){
                    URL url = new URL(checkUri.toString());
                    tcpCandidateUrls.add(new Pair<>(url, hostPair.second));
                }
            } catch (MalformedURLException e) {
                EQLog.w("V3D-BEST-SERVER", e.getMessage());
            }
        }

        return tcpCandidateUrls;
    }

    /**
     * The result keeps the URL's scheme and host, takes its port from the config and has no path.
     */
    public Uri buildBaseUri(URL url) {
        Uri.Builder checkUriBuilder = new Uri.Builder();
        checkUriBuilder.scheme(url.getProtocol()).encodedAuthority(url.getHost() + ":" + config.getPort());
        return checkUriBuilder.build();
    }

    @Override
    public void notifySetupDone(URL url, long receiveTimestamp) {
        EQLog.v("V3D-BEST-SERVER", "onSocketSetupSuccess()");
        Uri checkUri = buildBaseUri(url);
        // The stored value includes the port, so ServerCandidateList puts this server first on the
        // next selection.
        preferences.saveLastUsedServer(checkUri.toString());

        try {
            URL baseUrl = new URL(checkUri.getScheme(), checkUri.getHost(), "");
            listener.notifySuccess(baseUrl.toExternalForm(), receiveTimestamp);
        } catch (MalformedURLException e) {
            listener.notifySuccess(url.toExternalForm(), receiveTimestamp);
        }
    }

    @Override
    public void notifyError(int errorType, String message) {
        EQLog.w("V3D-BEST-SERVER", "All socket failed to perform HTTP Setup");
        // Error type and message pass to the listener unchanged.
        listener.notifyError(errorType, message);
    }
}
