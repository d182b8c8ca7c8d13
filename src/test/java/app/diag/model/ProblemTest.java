package app.diag.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityGenericAutoResolution;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$InternetProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$MmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$RomProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$SmsProblem;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$TelephonyProblem;
import com.orange.monreseau.assistance.ui.AssistanceActivity;
import com.orange.wifiorange.R;

import app.diag.internet.ConnectionMonitor;
import app.diag.internet.InternetChecker;
import app.diag.ota.HistoryDbHelper;
import app.diag.overlay.SimpleTextOverlay;
import app.diagnostics.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProblemTest {

    private static HashMap<String, Long> map(String... ids) {
        HashMap<String, Long> m = new HashMap<>();
        for (String id : ids) m.put(id, 0L);
        return m;
    }

    private static LocationTracker detect(HashMap<String, Long> tel, HashMap<String, Long> internet) {
        LocationTracker tracker = LocationTracker.getInstance();
        ProblemRegistry registry = ProblemRegistry.getInstance(EvdaLorApp.appContext);
        registry.sameOperator = registry.differentOperator = false;
        registry.networkState.simOperator = "";
        ConnectionMonitor monitor = ConnectionMonitor.getInstance(EvdaLorApp.appContext);
        monitor.telephonyTracker.publishTelephonyProblems(tel);
        InternetChecker.reportInternetProblems(monitor.internetTracker, internet, true);
        ShadowLooper.idleMainLooper();
        return tracker;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A detected problem shows its texts on the assistance screen, and its solution opens the resolution screen. */
    @Test
    public void detectedProblemShowsItsTextsAndResolution() {
        LocationTracker tracker = detect(map(), map("INTERNET_DATA_DISABLED"));
        assertEquals("I09", tracker.currentProblem.getProblemName());
        assertEquals("Données mobiles désactivées", tracker.currentProblem.problemVO.title);
        assertEquals("Internet mobile est coupé sur votre téléphone", tracker.currentProblem.problemVO.subtitle);

        shadowOf(EvdaLorApp.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        AssistanceActivity home = Robolectric.buildActivity(AssistanceActivity.class).setup().get();
        assertEquals("Données mobiles désactivées", text(home, R.id.assistance_home_problem_found_title));
        assertEquals(home.getString(R.string.dgm_sdk_problem_description_INTERNET_DATA_DISABLED),
                text(home, R.id.assistance_home_problem_found_description));
        assertEquals(View.VISIBLE, home.problemFoundLayout.getVisibility());

        TelephonyManager tm = home.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDataEnabled(false); // the state that raised it
        home.findViewById(R.id.assistance_home_solve_problem).performClick();
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(DgmActivityGenericAutoResolution.class.getName(), next.getComponent().getClassName());
        DgmActivityGenericAutoResolution screen = Robolectric.buildActivity(DgmActivityGenericAutoResolution.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Données mobiles désactivées", String.valueOf(screen.useActionBar ? screen.getTitle() : screen.titleView.getText()));
        assertEquals(View.VISIBLE, screen.problemNotSolvedLayout.getVisibility());
        assertEquals("Ouvrez les réglages et activez les données mobiles.", text(screen, R.id.generic_resolution2_textview));
        assertEquals("Activer les données mobiles", screen.resolutionButton.getText().toString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home.getApplication()).clearStartedServices();
        screen.resolutionButton.performClick(); // opens the data settings under a hint
        Intent hint = shadowOf(home.getApplication()).getNextStartedService();
        SimpleTextOverlay overlay = Robolectric.buildService(SimpleTextOverlay.class, hint).create().startCommand(0, 1).get();
        assertEquals("Activez les données mobiles", overlay.textView.getText().toString());
        shadowOf(tm).setDataEnabled(true); // the user switches data back on
        ConnectionMonitor.getInstance(screen).refreshInternetState();
        detect(map(), map()); // the next check finds internet working
        assertEquals(View.VISIBLE, screen.problemSolvedLayout.getVisibility());
        assertEquals("Les données mobiles sont activées.", text(screen, R.id.generic_problem_solved_textview));
    }

    /** Every id the checkers can produce has a title, subtitle, description and its own code. */
    @Test
    public void everyProblemIdResolvesItsTexts() {
        Context ctx = EvdaLorApp.appContext;
        Set<String> ids = new HashSet<>();
        for (Object p : DgmConstants$TelephonyProblem.values()) ids.add("TEL_" + p);
        for (Object p : DgmConstants$InternetProblem.values()) ids.add("INTERNET_" + p);
        for (Object p : DgmConstants$SmsProblem.values()) ids.add("SMS_" + p);
        for (Object p : DgmConstants$MmsProblem.values()) ids.add("MMS_" + p);
        for (Object p : DgmConstants$RomProblem.values()) ids.add("ROM_" + p);
        Set<String> codes = new HashSet<>();
        for (String id : ids) {
            Problem p = new Problem(ctx, id);
            assertFalse(id, (p.title + p.subtitle + p.getDescription()).contains("!!"));
            assertTrue(id, p.getCode().startsWith("_"));
            assertTrue(id, codes.add(p.getCode()));
            assertTrue(id, Problem.getDiagCode(ctx, id).endsWith(p.getCode().replace("_", "")));
        }
    }

    /** The emergency-only network (T12) outranks data off (I09), which outranks the APN problems. */
    @Test
    public void topProblemFollowsPriority() {
        LocationTracker tracker = detect(map("TEL_NO_NETWORK_EMERGENCY"), map("INTERNET_DATA_DISABLED", "INTERNET_I13"));
        assertEquals("T12", tracker.currentProblem.getProblemName());
        tracker = detect(map("TEL_AIRPLANE_MODE_ON"), map("INTERNET_I13", "INTERNET_DATA_DISABLED"));
        assertEquals("I09", tracker.currentProblem.getProblemName());
        tracker = detect(map(), map("INTERNET_I10"));
        assertEquals(null, tracker.currentProblem);
    }

    private static String history(String where) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = HistoryDbHelper.getInstance(EvdaLorApp.appContext).getReadableDatabase()
                .rawQuery("SELECT problemid FROM history WHERE " + where, null)) {
            while (c.moveToNext()) sb.append(c.getString(0)).append(';');
        }
        return sb.toString();
    }

    /** A problem shown to the user is written to the history once, and stamped resolved when it goes away. */
    @Test
    public void shownProblemIsKeptInHistoryUntilResolved() {
        HashMap<String, Long> delayed = map("INTERNET_DATA_DISABLED");
        delayed.put("INTERNET_I13", 60000L); // not shown yet
        detect(map(), delayed);
        detect(map(), delayed); // listed again: still one row; I13 not shown, not kept
        assertEquals("INTERNET_DATA_DISABLED;", history("date_resol = -1"));
        detect(map(), map()); // internet works again
        assertEquals("", history("date_resol = -1"));
    }
}
