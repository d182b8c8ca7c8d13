/*
 * Resolves each candidate URL's host to one address and keeps only those that resolve.
 * resolveWithTimeout runs that work on a cached thread pool and waits at most five seconds for the
 * whole list.
 */
package com.v3d.equalcore.internal.scenario.shooter.url.bestserver;

import com.v3d.android.library.logger.EQLog;

import androidx.core.util.Pair;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DnsResolver {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final InetResolver resolver;

    public DnsResolver(InetResolver resolver) {
        this.resolver = resolver;
    }

    public ArrayList<Pair<URL, InetAddress>> resolveAll(ArrayList<URL> servers) {
        EQLog.d("V3D-BEST-SERVER", "performDNSResolution on : %s servers");
        ArrayList<Pair<URL, InetAddress>> hostPairs = new ArrayList<>();
        for (URL server : servers) {
            try {
                // A host that fails to resolve is only logged and dropped; the others keep their
                // input order.
                InetAddress address = resolver.resolve(server);
                hostPairs.add(new Pair<>(server, address));
            } catch (UnknownHostException e) {
                EQLog.w("V3D-BEST-SERVER", e.getMessage());
            }
        }
        return hostPairs;
    }

    /**
     * Resolves all servers on a background thread, waiting at most 5 seconds for the result.
     */
    public ArrayList<Pair<URL, InetAddress>> resolveWithTimeout(final ArrayList<URL> servers) {
        ArrayList<Pair<URL, InetAddress>> result = new ArrayList<>();

        Future<ArrayList<Pair<URL, InetAddress>>> dnsResolver = executor.submit(new Callable<ArrayList<Pair<URL, InetAddress>>>() {
            @Override
            public ArrayList<Pair<URL, InetAddress>> call() throws Exception {
                return resolveAll(servers);
            }
        });
        try{
            // On timeout, interruption or a failed task, result stays empty, so any partial
            // resolutions are lost and the caller reports a DNS failure.
            result = dnsResolver.get(5_000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            EQLog.w("V3D-BEST-SERVER", e.getMessage());
        }

        return result;
    }
}
