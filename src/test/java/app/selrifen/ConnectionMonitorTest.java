package app.selrifen;

import static org.junit.Assert.assertEquals;

import com.orange.evdalor.EvdaLorApp;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.LocalTestServer;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;
import e.a.e.h.event.model.SelriFenChangedEvent;
import settings.prefs.SettingsStore;

/** On mobile data the fair-use flag is fetched, announced when it flips. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionMonitorTest {
    LocalTestServer server;
    final List<Boolean> seen = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onChanged(SelriFenChangedEvent e) {
        seen.add(ConnectionMonitor.getInstance().fairUsed);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void foregroundOnMobileFetchesFairUseAndAnnouncesTheNewFlag() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        server = new LocalTestServer().serve("/v2/customer/selrifen", 200, "{\"isFairused\":true,\"offerLabel\":\"Forfait 5 Go\"}");
        app.finalizeAppBootstrap();
        server.pointAppAt(app);
        MainThreadBus.getInstance().register(this);

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        // the flag is announced, then the offer stored, on the reply's thread
        for (long end = System.currentTimeMillis() + 60000; (seen.isEmpty() || !SettingsStore.getInstance(app).preferences.contains("offer"))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[true]", seen.toString());
        assertEquals("GET /v2/customer/selrifen", server.requests.get(0));
        assertEquals("Forfait 5 Go", SettingsStore.getInstance(app).preferences.getString("offer", null));
    }
}
