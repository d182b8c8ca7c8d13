package faq.crc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.orange.evdalor.EvdaLorApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.date.DateUtils;
import settings.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CrcCacheManagerTest {
    HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    void serve(String path, String body, List<String> requests) {
        server.createContext(path, ex -> {
            requests.add(ex.getRequestURI().toString());
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
    }

    @Test
    public void refreshDownloadsUpdatedPageAndSavesDate() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/faq/init", "{\"menu\":{\"title\":\"FAQ\",\"modified\":\"2030-01-02T03:04:05+00:00\","
                + "\"children\":[{\"title\":\"Wifi\",\"url\":\"123\"}]},\"updated\":[123]}", requests);
        serve("/faq/contents/123", "<html><body><p>Reponse wifi</p></body></html>", requests);
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort() + "/faq";
        app.finalizeAppBootstrap();
        SettingsStore store = SettingsStore.getInstance(app);
        store.save("config", new com.google.gson.Gson().fromJson(store.preferences.getString("config", null)
                .replace("http://127.0.0.1:8085/assistance_faq_root", root), com.google.gson.JsonObject.class));

        CrcCacheManager crc = CrcCacheManager.getInstance();
        crc.installBundledCrc();
        assertTrue(new File(crc.getCurrentInitPath()).exists());
        Thread t = new Thread(() -> crc.refresh(false));
        t.start();
        t.join(5000);
        for (int i = 0; i < 150 && crc.updating; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(false, crc.updating);
        assertTrue(requests.toString(), requests.get(0).startsWith("/faq/init?filters=hardware:mobile-device:os:android&lastUpdateDate="));
        assertEquals("/faq/contents/123?options=asFormatMobile", requests.get(1));
        String page = new String(Files.readAllBytes(new File(crc.getCurrentDirectory(), "contents/123").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Reponse wifi"));
        assertEquals(DateUtils.parseIsoDate("2030-01-02T03:04:05+00:00"), crc.getLastModifiedDate());
        assertEquals("contents/123", new org.json.JSONObject(Files.readString(new File(crc.getCurrentInitPath()).toPath()))
                .getJSONArray("children").getJSONObject(0).getString("url"));
        try (Cursor c = crc.openDatabase().query("current_resources", null, "url = ? and downloaded = 1",
                new String[]{"contents/123"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        crc.closeDatabase();
    }
}
