package app.speedtest.history.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.TestResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.network.LocalTestServer;
import app.speedtest.SpeedTestManager;
import app.speedtest.history.storage.TestHistoryStore;
import speedtest.format.SpeedTestFormats;

/** A4: a finished test is posted to the measurement endpoint and marked as sent in the history. */
@RunWith(RobolectricTestRunner.class)
public class TestResultSyncerTest {
    LocalTestServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void postsResultAndMarksItSent() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        List<String> posts = new CopyOnWriteArrayList<>();
        server = new LocalTestServer();
        server.server.createContext("/v2/network/measurement", ex -> {
            posts.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        app.finalizeAppBootstrap();
        server.pointAppAt(app);
        SpeedTestManager engine = SpeedTestManager.getInstance();
        TestResult result = TestResult.createTestResult(engine.config);
        result.mTestCorrect = true;
        result.mDownloadRate = 12345;
        result.mUserLocation = new UserLocation();
        result.mUserLocation.mLocationCapture = SpeedTestFormats.createLocationCapture(0, 48.111222, -1.677788, 10f, null, 0);
        TestResultHistory history = new TestResultHistory();
        history.addTestResult(result);
        TestHistoryStore.save(app, history);

        new TestResultSyncer(app).submitResult(TestHistoryStore.load(app).getHistory().get(0));
        for (int i = 0; i < 100 && !TestHistoryStore.load(app).getHistory().get(0).testSend; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TestHistoryStore.load(app).getHistory().get(0).testSend);
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).startsWith("POST {") && posts.get(0).contains("12345"));
        assertFalse(posts.get(0), posts.get(0).contains("48.111222") || posts.get(0).contains("1.677788"));
    }
}
