package app.map.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.network.LocalTestServer;
import app.settings.SettingsConfigManager;
import settings.prefs.SettingsStore;

/** The splash screen refreshes coverage config/date, the communes archive and the usages. */
@RunWith(RobolectricTestRunner.class)
public class MapDataStoreTest {
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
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
        server = new LocalTestServer().serve("/communes", 200, zip.toByteArray())
                .serve("/date", 200, "{\"maj\":\"12/2026\"}")
                .serve("/config", 200, "{\"coverage_date\":\"2026-11-30\"}")
                .serve("/usages", 200, "{\"usages\":[{\"id\":\"INTERNET\",\"network_weather\":{\"visible\":true,\"good_criterias\":\"a>=1\"}}]}");
        String root = server.root();
        app.finalizeAppBootstrap();
        // the remote config names the data URLs
        SettingsStore store = SettingsStore.getInstance(app);
        store.save("config", new com.google.gson.Gson().fromJson(store.preferences.getString("config", null)
                .replace("http://127.0.0.1:8085/map_cellular_communes4g", root + "/communes")
                .replace("http://127.0.0.1:8085/map_cellular_coverage_date", root + "/date")
                .replace("http://127.0.0.1:8085/map_cellular_coverage_config", root + "/config")
                .replace("http://127.0.0.1:8085/usages_config", root + "/usages"), com.google.gson.JsonObject.class));
        assertEquals(root + "/usages", SettingsConfigManager.getInstance().getConfig().getUrls().getUsagesConfigUrl());
        server.pointAppAt(app);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.launchPage();
        File filesDir = app.getFilesDir();
        for (int i = 0; i < 3000 && !(MapDataStore.getInstance().communesReady && store.preferences.contains("coverage_date.json")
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
}
