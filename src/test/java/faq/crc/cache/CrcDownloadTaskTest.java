package faq.crc.cache;

import static org.junit.Assert.assertEquals;

import com.orange.evdalor.EvdaLorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CrcDownloadTaskTest {

    /** A page or image that the server answers with an error ends the update, so a later refresh runs. */
    @Test
    public void errorStatusEndsTheUpdate() {
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        CrcCacheManager crc = CrcCacheManager.getInstance();
        crc.updating = true;
        crc.pendingDownloads = 2;
        new HtmlDownloadTask(crc, Response.error(404, ResponseBody.create(null, "")), 1, "contents/101").run();
        assertEquals(false, crc.updating);
        crc.updating = true;
        new ResourceDownloadTask(crc, Response.error(503, ResponseBody.create(null, "")), "cdn.example/a.png").run();
        assertEquals(false, crc.updating);
    }
}
