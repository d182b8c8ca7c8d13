package app.profile.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.version.VersionType;
import app.main.feature.common.bus.events.VersionUpdateEvent;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import app.settings.SettingsConfigManager;
import app.speedtest.SpeedTestManager;
import app.speedtest2.UserAgentProvider;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;

/** G1: on foreground the profile is fetched, stored, and the version gate is announced. */
@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {
    HttpServer server;
    final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onVersion(VersionUpdateEvent e) {
        events.add(e);
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void foregroundFetchesProfileStoresConfigAndThrottles() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        InputStream in = app.getResources().openRawResource(R.raw.init_default);
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next()
                .replace("\"profile_app_timer\": 60", "\"profile_app_timer\": 42")
                .replace("\"type\": \"NONE\"", "\"type\": \"FORCED\"");
        assertTrue(body.contains("42") && body.contains("FORCED"));
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/customer/profile", ex -> {
            requests.add(ex.getRequestURI().getPath() + " PUID=" + ex.getRequestHeaders().getFirst("PUID"));
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        app.finalizeAppBootstrap();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SpeedTestManager engine = SpeedTestManager.getInstance();
        // the public root URL resource points at the local server
        engine.config = new UserAgentProvider(new UrlContext(app, root), engine.config.sessionStore);
        MainThreadBus.getInstance().register(this);

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, events.size());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/v2/customer/profile PUID="));
        assertEquals(42, SettingsConfigManager.getInstance().getConfig2().getOtherParams().getProfileAppTimer());
        assertEquals(VersionType.FORCED, SettingsConfigManager.getInstance().getVersioning().mType);

        // within the 42-minute profile timer, a second foreground does not fetch again
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests.size());
    }

    static class UrlContext extends ContextWrapper {
        final String root;

        UrlContext(Context base, String root) {
            super(base);
            this.root = root;
        }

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
    }
}
