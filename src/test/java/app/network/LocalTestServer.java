package app.network;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.orange.wifiorange.R;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.orange.evdalor.EvdaLorApp;

import app.speedtest.SpeedTestManager;
import app.speedtest2.UserAgentProvider;

/** Test helper: an HTTP server on 127.0.0.1 (ephemeral port) that logs requests and serves fixed bodies. */
public class LocalTestServer {
    public final HttpServer server;
    /** "METHOD /path" of each request, and its headers, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();

    public LocalTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public LocalTestServer serve(String path, int status, String body) {
        return serve(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public LocalTestServer serve(String path, int status, byte[] b) {
        server.createContext(path, ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            headers.add(ex.getRequestHeaders());
            ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
            ex.close();
        });
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's server root URL resources (erable_root_url_public/_private) at this server. */
    public void pointAppAt(Context app) {
        String root = root() + "/";
        SpeedTestManager engine = SpeedTestManager.getInstance();
        engine.config = new UserAgentProvider(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.erable_root_url_public || id == R.string.erable_root_url_private ? root : super.getString(id);
                    }
                };
            }
        }, engine.config.speedTestConfig);
    }

    /** Points the string setting id (read through EvdaLorApp.appContext, e.g. geocode_root_url) at this server's path. */
    public void pointStringAt(Context app, int id, String path) {
        String url = root() + path;
        EvdaLorApp.appContext = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources r = super.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public String getString(int i) {
                        return i == id ? url : super.getString(i);
                    }
                };
            }
        };
    }
}
