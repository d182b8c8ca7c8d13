package app.speedtest.history.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.TestResult;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.speedtest.SpeedTestManager;
import app.speedtest.history.storage.TestHistoryStore;
import speedtest.format.SpeedTestFormats;
import standin.AppBackEnd;
import standin.StandInServers;

/** A finished test is posted to the measurement endpoint and marked as sent in the history. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class TestResultSyncerTest {
    @Test
    public void postsResultAndMarksItSent() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        StandInServers.start();
        app.finalizeAppBootstrap();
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
        for (long end = System.currentTimeMillis() + 60000; !TestHistoryStore.load(app).getHistory().get(0).testSend && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(TestHistoryStore.load(app).getHistory().get(0).testSend);
        // the server keeps the result, without the user's coordinates
        List<JsonObject> kept = StandInServers.copy(AppBackEnd.instance.measurements);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).toString(), kept.get(0).toString().contains("12345"));
        assertFalse(kept.get(0).toString(), kept.get(0).toString().contains("48.111222") || kept.get(0).toString().contains("1.677788"));
    }
}
