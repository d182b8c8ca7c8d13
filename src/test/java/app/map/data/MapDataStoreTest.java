package app.map.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.wifiorange.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.settings.SettingsConfigManager;
import app.speedtest.SpeedTestManager;
import app.speedtest2.UserAgentProvider;
import settings.prefs.SettingsStore;

/** B2 + C5: the splash screen refreshes coverage config/date, the communes archive and the usages. */
@RunWith(RobolectricTestRunner.class)
public class MapDataStoreTest {
    HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    void serve(String path, byte[] b) {
        server.createContext(path, ex -> {
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    @Test
    public void splashDownloadsAndStoresMapDataAndUsages() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            z.putNextEntry(new ZipEntry("communes4g.json"));
            z.write("[{\"nom\":\"Rennes\"}]".getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("outline.json"));
            z.write("{}".getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("../escape.json"));
            z.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/communes", zip.toByteArray());
        serve("/date", "{\"maj\":\"12/2026\"}".getBytes(StandardCharsets.UTF_8));
        serve("/config", "{\"coverage_date\":\"2026-11-30\"}".getBytes(StandardCharsets.UTF_8));
        serve("/usages", "{\"usages\":[{\"id\":\"INTERNET\",\"network_weather\":{\"visible\":true,\"good_criterias\":\"a>=1\"}}]}"
                .getBytes(StandardCharsets.UTF_8));
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        app.finalizeAppBootstrap();
        // the remote config names the data URLs
        SettingsStore store = SettingsStore.getInstance(app);
        store.save("config", new com.google.gson.Gson().fromJson(store.preferences.getString("config", null)
                .replace("http://127.0.0.1:8085/map_cellular_communes4g", root + "/communes")
                .replace("http://127.0.0.1:8085/map_cellular_coverage_date", root + "/date")
                .replace("http://127.0.0.1:8085/map_cellular_coverage_config", root + "/config")
                .replace("http://127.0.0.1:8085/usages_config", root + "/usages"), com.google.gson.JsonObject.class));
        assertEquals(root + "/usages", SettingsConfigManager.getInstance().getConfig2().getUrls().getUsagesConfigUrl());
        SpeedTestManager engine = SpeedTestManager.getInstance();
        engine.config = new UserAgentProvider(new UrlContext(app, root + "/"), engine.config.sessionStore);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.launchPage();
        File filesDir = app.getFilesDir();
        for (int i = 0; i < 150 && !(MapDataStore.getInstance().communesReady && store.preferences.contains("coverage_date.json")
                && store.preferences.contains("coverage_config.json") && store.preferences.contains("usages.json")); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[{\"nom\":\"Rennes\"}]", store.preferences.getString("communes", null));
        assertEquals("{}", new String(Files.readAllBytes(new File(filesDir, "outline.json").toPath())));
        assertTrue(!new File(filesDir.getParentFile(), "escape.json").exists());
        assertTrue(store.preferences.getString("coverage_date.json", ""), store.preferences.getString("coverage_date.json", "").contains("12/2026"));
        assertTrue(store.preferences.getString("coverage_config.json", "").contains("2026-11-30"));
        assertTrue(store.preferences.getString("usages.json", "").contains("INTERNET"));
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
