package com.v3d.equalcore.internal.scenario.bestserver.task;

import static org.junit.Assert.*;

import android.os.Looper;
import androidx.core.util.Pair;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.internal.scenario.bestserver.listener.UrlSetupListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BestServerSelectorTest {

    private final ArrayList<HttpServer> servers = new ArrayList<>();
    private URL done;
    private int error;

    private URL server(int status) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.createContext("/", ex -> {
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        s.start();
        servers.add(s);
        return new URL("http://127.0.0.1:" + s.getAddress().getPort() + "/check?k=1");
    }

    @After
    public void stop() {
        for (HttpServer s : servers) s.stop(0);
    }

    private void select(URL... urls) throws Exception {
        done = null;
        error = 0;
        ArrayList<Pair<URL, InetAddress>> targets = new ArrayList<>();
        for (URL u : urls) targets.add(new Pair<>(u, InetAddress.getByName("127.0.0.1")));
        UrlSetupListener listener = new UrlSetupListener() {
            @Override public void notifySetupDone(URL url, long t) { done = url; }
            @Override public void notifyError(int code, String msg) { error = code; }
        };
        new BestServerSelector().start(targets, Looper.getMainLooper(), listener);
        for (int i = 0; i < 200 && done == null && error == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void firstServerAnswering200Wins() throws Exception {
        URL busy = server(503), ok = server(200);
        select(busy, ok);
        assertEquals(ok, done);
        assertEquals(0, error);
    }

    @Test
    public void serverUrlWithoutPathIsAskedForTheRoot() throws Exception {
        URL ok = server(200);
        URL root = new URL("http://127.0.0.1:" + ok.getPort());
        select(root);
        assertEquals(root, done);
    }

    @Test
    public void failuresAreRankedBusyHttpSocket() throws Exception {
        URL closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = new URL("http://127.0.0.1:" + s.getLocalPort() + "/check");
        }
        select(closed, server(503), server(404));
        assertEquals(2, error);
        select(closed, server(500));
        assertEquals(1, error);
        select(closed);
        assertEquals(3, error);
        assertNull(done);
    }
}
