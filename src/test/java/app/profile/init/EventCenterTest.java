package app.profile.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.version.VersionType;
import app.main.feature.common.bus.events.VersionUpdateEvent;
import com.orange.wifiorange.R;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.LocalTestServer;
import app.settings.SettingsConfigManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.AppForegroundEvent;

/** On foreground the profile is fetched, stored, and the version gate is announced. */
@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {
    LocalTestServer server;
    final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onVersion(VersionUpdateEvent e) {
        events.add(e);
    }

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void foregroundFetchesProfileStoresConfigAndThrottles() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        InputStream in = app.getResources().openRawResource(R.raw.init_default);
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next()
                .replace("\"profile_app_timer\": 60", "\"profile_app_timer\": 42")
                .replace("\"type\": \"NONE\"", "\"type\": \"FORCED\"");
        assertTrue(body.contains("42") && body.contains("FORCED"));
        server = new LocalTestServer().serve("/v2/customer/profile", 200, body);
        app.finalizeAppBootstrap();
        server.pointAppAt(app);
        List<String> requests = server.requests;
        MainThreadBus.getInstance().register(this);

        MainThreadBus.getInstance().post(new AppForegroundEvent());
        for (int i = 0; i < 3000 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, events.size());
        assertEquals(1, requests.size());
        assertEquals("GET /v2/customer/profile", requests.get(0));
        assertTrue(server.headers.get(0).containsKey("PUID"));
        assertEquals(42, SettingsConfigManager.getInstance().getConfig().getOtherParams().getProfileAppTimer());
        assertEquals(VersionType.FORCED, SettingsConfigManager.getInstance().getVersioning().mType);

        // within the 42-minute profile timer, a second foreground does not fetch again
        MainThreadBus.getInstance().post(new AppForegroundEvent());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, requests.size());
    }
}
