package app.selrifen;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.speedtest.SpeedTestManager;
import app.speedtest2.UserAgentProvider;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.SelriFenChangedEvent;
import settings.prefs.SettingsStore;

/** G2: on mobile data the fair-use flag is fetched, announced when it flips. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {
    HttpServer server;
    final List<Boolean> seen = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onChanged(SelriFenChangedEvent e) {
        seen.add(ConnectionMonitor.getInstance().fairUsed);
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void foregroundOnMobileFetchesFairUseAndAnnouncesTheNewFlag() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/customer/selrifen", ex -> {
            requests.add(ex.getRequestURI().getPath());
            byte[] b = "{\"isFairused\":true,\"offerLabel\":\"Forfait 5 Go\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        app.finalizeAppBootstrap();
        SpeedTestManager engine = SpeedTestManager.getInstance();
        engine.config = new UserAgentProvider(new UrlContext(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/"), engine.config.sessionStore);
        MainThreadBus.getInstance().register(this);

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[true]", seen.toString());
        assertEquals("/v2/customer/selrifen", requests.get(0));
        assertEquals("Forfait 5 Go", SettingsStore.getInstance(app).preferences.getString("offer", null));
    }

    /** The app's context, with the server root URL resources pointing at the local server. */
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
