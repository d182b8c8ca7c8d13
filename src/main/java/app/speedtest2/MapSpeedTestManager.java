/*
 * Turns the stored speed-test history into NetworkMapSpeedTest entries for a map. The constructor
 * builds a SpeedTestConfig, wraps it in a UserAgentProvider and creates the shared
 * SpeedTestManager.instance only if none exists, keeping that shared manager in the engine field.
 * getMapSpeedTests reloads the history on each call and converts every TestResult into display
 * fields: formatted rates, ping text, a type label and an environment label. Only results carrying
 * a user location are returned. Instances are normally obtained through the synchronized
 * getInstance singleton.
 */
package app.speedtest2;

import com.orange.labs.speedtestcore.model.offer.OfferCapture;
import com.orange.labs.speedtestcore.model.test.TestResult;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.map.model.speedtest.NetworkMapSpeedTest;
import com.orange.wifiorange.R;

import app.speedtest.SpeedTestManager;
import app.speedtest.callback.SpeedTestConfig;
import app.speedtest.callback.SpeedTestObserver;
import speedtest.format.SpeedTestFormats;
import app.analytics.AbstractAnalytics;
import e.a.e.h.event.MainThreadBus;
import app.speedtest.history.storage.TestHistoryStore;
import com.orange.evdalor.speedtest.model.test.TestResultHistory;

import java.util.ArrayList;
import java.util.List;

public final class MapSpeedTestManager extends AbstractAnalytics {

    public static MapSpeedTestManager instance;
    public SpeedTestConfig manager = null;
    public SpeedTestObserver engine = null;

    public MapSpeedTestManager() {
        manager = new SpeedTestConfig();
        UserAgentProvider userAgentProvider =
                new UserAgentProvider(EvdaLorApp.appContext, manager);
        // When another part of the app has already created the shared SpeedTestManager, that one
        // is reused and the provider built here goes unused.
        if (SpeedTestManager.instance == null) {
            SpeedTestManager.instance = new SpeedTestManager(userAgentProvider, null);
        }
        this.engine = SpeedTestManager.instance;
        MainThreadBus.getInstance()
                .register(this);
    }

    public synchronized static MapSpeedTestManager getInstance() {
        if (instance == null) {
            instance = new MapSpeedTestManager();
        }

        return instance;
    }

    public List<NetworkMapSpeedTest> getMapSpeedTests() {
        List<NetworkMapSpeedTest> mapSpeedTests = new ArrayList<NetworkMapSpeedTest>();
        // The history is loaded from storage on each call, so the list reflects tests saved since
        // the previous call.
        TestResultHistory store = TestHistoryStore.load(EvdaLorApp.appContext);
        List<TestResult> testResultList = store.getHistory();
        // A null history yields an empty list rather than null.
        if (testResultList != null) {
            for (TestResult tests : testResultList) {
                NetworkMapSpeedTest mapSpeedTest = new NetworkMapSpeedTest();
                mapSpeedTest.setDate(tests.date);
                mapSpeedTest.setDownloadRate(
                        SpeedTestFormats.formatRateHtml(EvdaLorApp.appContext, tests.mDownloadRate).toString());
                // The ping value is followed by " ms", so 23 becomes "23 ms".
                mapSpeedTest.setPing(tests.mPing + " ms");

                String type = tests.getStringType();
                // type 4 is a Wi-Fi test
                if (tests.type == 4) {
                    mapSpeedTest.setWifiType(true);
                } else {
                    mapSpeedTest.setWifiType(false);
                    OfferCapture offerCapture = tests.mOfferCapture;

                    // For non-Wi-Fi tests with inSelriFen set, the label becomes the original
                    // type, a space, then the localized st_for_map_speed_test_fair_use text.
                    if (offerCapture != null && offerCapture.inSelriFen) {
                        type += " " + EvdaLorApp.appContext
                                .getString(R.string.st_for_map_speed_test_fair_use);
                    }
                }

                mapSpeedTest.setStringType(type);

                String environment = "";
                int env = tests.mEnvironment;
                // Codes 1 to 4 map to fixed French labels; any other code leaves the environment
                // as an empty string.
                switch (env) {
                    case 1:
                        environment = "intérieur";
                        break;
                    case 2:
                        environment = "extérieur";
                        break;
                    case 3:
                        environment = "voiture";
                        break;
                    case 4:
                        environment = "souterrain";
                        break;
                }
                mapSpeedTest.setEnvironment(environment);

                mapSpeedTest.setUploadRate(
                        SpeedTestFormats.formatRateHtml(EvdaLorApp.appContext, tests.mUploadRate).toString());

                // Entries without a location are built but dropped, and the usage list is only
                // attached to entries that are kept.
                if (tests.mUserLocation != null) {
                    mapSpeedTest.setLatitude(tests.mUserLocation.mLocationCapture.mLatitude);
                    mapSpeedTest.setLongitude(tests.mUserLocation.mLocationCapture.mLongitude);
                    mapSpeedTest.setUsagesList(tests.mUsageMap);
                    mapSpeedTests.add(mapSpeedTest);
                }
            }
        }
        return mapSpeedTests;
    }
}
