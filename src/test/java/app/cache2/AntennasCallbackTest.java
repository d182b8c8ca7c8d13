package app.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.compass.AntennasApi;
import com.orange.evdalor.EvdaLorApp;
import com.sun.net.httpserver.HttpServer;

import app.settings.SettingsConfigManager;
import app.speedtest.SpeedTestManager;
import app.speedtest.http.HttpClientFactory;
import app.speedtest2.MapSpeedTestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class AntennasCallbackTest {
    private volatile String body;

    /** Fetches the antennas file as the splash screen does; only a readable antennas DB is acknowledged. */
    @Test
    public void downloadIsSavedAndAcknowledgedOnlyWhenReadable() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/antennas", ex -> {
            byte[] b = body.getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        MapSpeedTestManager.instance = null;
        SpeedTestManager.instance = null;
        MapSpeedTestManager.getInstance(); // both built on the main thread by the app's bootstrap
        SettingsConfigManager.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EvdaLorApp.appContext);
        File file = new File(EvdaLorApp.appContext.getFilesDir(), "DownloadedAntennas");
        try {
            body = "not a realm";
            fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/antennas", file);
            assertEquals("not a realm", new String(Files.readAllBytes(file.toPath())));
            assertFalse(prefs.contains("compass_antennas_downloaded_timestamp"));

            body = "{\"schemaVersion\":3,\"Antenna\":[]}";
            fetch("http://127.0.0.1:" + server.getAddress().getPort() + "/antennas", file);
            for (int i = 0; i < 600 && !prefs.contains("compass_antennas_downloaded_timestamp"); i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); }
            assertTrue(prefs.getLong("compass_antennas_downloaded_timestamp", 0) > 0);
        } finally {
            server.stop(0);
        }
    }

    private void fetch(String url, File file) throws Exception {
        file.delete();
        AntennasManager m = AntennasManager.getInstance();
        m.context = EvdaLorApp.appContext;
        m.httpClient = HttpClientFactory.createClientBuilder(EvdaLorApp.appContext, "id", "1").build();
        m.retrofitBuilder = HttpClientFactory.retrofitBuilder();
        m.retrofitBuilder.client(m.httpClient).addConverterFactory(GsonConverterFactory.create()).build()
                .create(AntennasApi.class).fetchAntennas(url).enqueue(new AntennasCallback(m));
        for (int i = 0; i < 600 && !(file.exists() && body.length() == file.length()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200); // the acknowledgement follows the write on the same thread
        ShadowLooper.idleMainLooper();
    }
}
