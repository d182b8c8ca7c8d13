package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.evdalor.EvdaLorApp;
import com.squareup.otto.Subscribe;

import app.analytics.firebase.AnalyticsManager;
import app.diag.internet.ConnectionMonitor;
import app.diag.internet.InternetChecker;
import app.diag.model.ProblemRegistry;
import app.diag.ota.DiagLogger;

import com.orange.labs.diagmobile.sdk.activity.DgmModelObserverActivity;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.DiagMobileEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {
    private int refreshes;

    public class Listener {
        @Subscribe public void on(DiagMobileEvent e) { refreshes++; }
    }

    private static List<String> items(FirebaseAnalytics fa) {
        List<String> names = new ArrayList<>();
        for (Bundle b : fa.eventParams) names.add(b.getString("item_name"));
        return names;
    }

    private static void report(HashMap<String, Long> problems) {
        InternetChecker checker = ConnectionMonitor.getInstance(EvdaLorApp.appContext).internetTracker;
        InternetChecker.reportInternetProblems(checker, problems, true);
        ShadowLooper.idleMainLooper();
    }

    /** An internet problem found by the checker becomes the current problem, is logged, then resolved. */
    @Test
    public void detectedProblemBecomesCurrentThenResolved() {
        LocationTracker tracker = LocationTracker.getInstance();
        tracker.currentProblem = null;
        ProblemRegistry registry = ProblemRegistry.getInstance(EvdaLorApp.appContext);
        registry.sameOperator = registry.differentOperator = false;
        registry.networkState.simOperator = "";
        MainThreadBus.getInstance().register(new Listener());
        FirebaseAnalytics fa = AnalyticsManager.getInstance().firebaseAnalytics;
        fa.eventNames.clear();

        HashMap<String, Long> problems = new HashMap<>();
        problems.put("INTERNET_I13", 0L);
        problems.put("INTERNET_I10", 0L);
        report(problems);
        assertEquals("I13", tracker.currentProblem.getProblemName());
        assertTrue(items(fa).toString(), items(fa).contains("pb_detecte_I13"));
        assertTrue(items(fa).contains("diagmobile_pb_detectes"));
        assertEquals(1, refreshes);

        report(problems); // same problem again: no new detection
        assertEquals(1, refreshes);

        fa.eventNames.clear();
        fa.eventParams.clear();
        report(new HashMap<>());
        assertNull(tracker.currentProblem);
        assertTrue(items(fa).toString(), items(fa).contains("pb_resolu_I13"));
        assertEquals(2, refreshes);
    }

    /** With the stat log on, a resolution-screen click reaches analytics as one diagmobile_stats event. */
    @Test
    public void statLogLineReachesAnalytics() {
        LocationTracker.getInstance();
        DiagLogger logger = DiagLogger.getInstance(EvdaLorApp.appContext);
        logger.enabled = true;
        FirebaseAnalytics fa = AnalyticsManager.getInstance().firebaseAnalytics;
        fa.eventNames.clear();
        fa.eventParams.clear();
        logger.logButtonClick("INTERNET_I13", DgmModelObserverActivity.DgmButtonId.ota_config);
        assertEquals(1, fa.eventNames.size());
        assertEquals("diagmobile_stats", fa.eventParams.get(0).getString("item_name"));
        assertEquals("INTERNET_I13;click_button;[ota_config]", fa.eventParams.get(0).getString("description"));
    }
}
