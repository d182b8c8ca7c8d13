package app.diag.internet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityGenericAutoResolution;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.wifiorange.R;

import app.diag.model.ProblemRegistry;
import app.diagnostics.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
public class ProblemResolverTest {

    private static Intent next(ShadowApplication app, Class<?> expected) {
        Intent i = app.getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Tapping the solution opens the problem's resolution screen over the home screen. */
    @Test
    public void problemOpensItsResolutionScreenOverHome() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        LocationTracker tracker = LocationTracker.getInstance();
        ProblemRegistry registry = ProblemRegistry.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(tracker.runDiagnostic("INTERNET_I13"));
        Intent apn = next(app, DgmActivityApnInternetResolution.class); // most recent first
        next(app, HomeActivity.class);
        assertEquals("INTERNET_I13", apn.getStringExtra("problem_id"));
        assertTrue(apn.getBooleanExtra("launch_from_dgm_api", false));

        DgmActivityApnInternetResolution screen = Robolectric.buildActivity(DgmActivityApnInternetResolution.class, apn).setup().get();
        registry.networkState.activeNetworkType = ConnectivityManager.TYPE_WIFI; // I13 can't be checked over Wi-Fi
        screen.refreshView();
        assertEquals(screen.getString(R.string.dgm_apn_message),
                ((TextView) screen.findViewById(R.id.dgm_apn_message)).getText().toString());
        assertEquals(View.GONE, screen.otaButton.getVisibility()); // the OTA request needs a signed-in user
        assertEquals(View.VISIBLE, screen.manualButton.getVisibility());
        registry.networkState.activeNetworkType = ConnectivityManager.TYPE_MOBILE; // mobile data works again
        registry.networkState.dataState = TelephonyManager.DATA_CONNECTED;
        screen.refreshView();
        assertEquals(screen.getString(R.string.dgm_problem_solved_message), screen.messageView.getText().toString());
        assertEquals(View.GONE, screen.manualButton.getVisibility());

        assertTrue(tracker.runDiagnostic("TEL_NO_NETWORK_EMERGENCY"));
        next(app, DgmActivityNoTelephonyResolution.class);
        next(app, HomeActivity.class);
        assertTrue(tracker.runDiagnostic("INTERNET_DATA_DISABLED"));
        next(app, DgmActivityGenericAutoResolution.class);
        next(app, HomeActivity.class);

        assertFalse(tracker.runDiagnostic("INTERNET_I10"));
        assertFalse(tracker.runDiagnostic(""));
        assertNull(app.getNextStartedActivity());
    }
}
