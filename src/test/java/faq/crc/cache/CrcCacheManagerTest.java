package faq.crc.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.orange.evdalor.EvdaLorApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import app.date.DateUtils;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class CrcCacheManagerTest {

    /** After the bundled FAQ, the refresh the splash screen starts downloads the pages changed since and saves the date. */
    @Test
    public void refreshDownloadsUpdatedPagesAndSavesDate() throws Exception {
        StandInServers.start();
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        app.finalizeAppBootstrap();

        CrcCacheManager crc = CrcCacheManager.getInstance();
        crc.installBundledCrc();
        assertTrue(new File(crc.getCurrentInitPath()).exists());
        int before = StandInServers.requests.size();
        Thread t = new Thread(() -> crc.refresh(false));
        t.start();
        t.join(5000);
        for (long end = System.currentTimeMillis() + 10000; crc.updating && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(false, crc.updating);
        List<String> requests = StandInServers.copy(StandInServers.requests).stream().skip(before).filter(r -> r.contains("/assistance_faq_root/"))
                .collect(Collectors.toList());
        // the bundled FAQ dates from 2020-09-14: every page of the server's is newer
        assertTrue(requests.toString(), requests.get(0).startsWith("GET /assistance_faq_root/init?filters=hardware:mobile-device:os:android&lastUpdateDate=2020-09-14 "));
        // the pages are downloaded side by side, so in any order
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /assistance_faq_root/contents/101?options=asFormatMobile ")));
        assertEquals(4, requests.size());
        String page = new String(Files.readAllBytes(new File(crc.getCurrentDirectory(), "contents/101").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Vérifiez que les données mobiles sont activées"));
        assertEquals(DateUtils.parseIsoDate("2021-05-12T09:30:00+02:00"), crc.getLastModifiedDate());
        assertEquals("contents/201", new org.json.JSONObject(Files.readString(new File(crc.getCurrentInitPath()).toPath()))
                .getJSONArray("children").getJSONObject(1).getJSONArray("children").getJSONObject(0).getString("url"));
        try (Cursor c = crc.openDatabase().query("current_resources", null, "downloaded = 1", null, null, null, null)) {
            assertEquals(3, c.getCount());
        }
        crc.closeDatabase();
    }
}
