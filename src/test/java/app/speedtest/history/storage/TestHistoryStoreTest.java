package app.speedtest.history.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;
import com.orange.labs.speedtestcore.model.location.UserLocation;
import com.orange.labs.speedtestcore.model.test.TestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.speedtest.SpeedTestManager;
import app.speedtest2.MapSpeedTestManager;
import speedtest.format.SpeedTestFormats;

/** The encrypted history file, read back for the history list and the map pins. */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryStoreTest {

    @Test
    public void savedHistoryIsEncryptedAndFeedsTheMap() throws Exception {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        MapSpeedTestManager maps = MapSpeedTestManager.getInstance();
        TestResult located = TestResult.createTestResult(SpeedTestManager.getInstance().config);
        located.mPing = 23;
        located.mEnvironment = 2;
        located.mUserLocation = new UserLocation();
        located.mUserLocation.mLocationCapture = SpeedTestFormats.createLocationCapture(0, 48.85, 2.35, 10f, null, 0);
        TestResult unlocated = TestResult.createTestResult(SpeedTestManager.getInstance().config);
        unlocated.date = located.date - 1000;
        TestResultHistory history = new TestResultHistory();
        history.addTestResult(located);
        history.addTestResult(unlocated);

        assertTrue(TestHistoryStore.save(app, history));
        File[] files = Files.walk(app.getFilesDir().getParentFile().toPath())
                .filter(p -> p.endsWith("testhistory.data")).map(java.nio.file.Path::toFile).toArray(File[]::new);
        assertEquals(1, files.length);
        String onDisk = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertFalse(onDisk, onDisk.contains("mPing") || onDisk.contains("48.85"));

        TestHistoryStore.cache = null;
        List<TestResult> read = TestHistoryStore.load(app).getHistory();
        assertEquals(2, read.size());
        assertEquals(23, read.get(0).mPing);

        List<NetworkMapSpeedTest> pins = maps.getMapSpeedTests();
        assertEquals(1, pins.size());
        assertEquals("23 ms", pins.get(0).getPing());
        assertEquals(48.85, pins.get(0).getLatitude(), 1e-9);
        assertEquals("extérieur", pins.get(0).getEnvironment());
    }
}
