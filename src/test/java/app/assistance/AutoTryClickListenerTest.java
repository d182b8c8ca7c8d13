package app.assistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.orange.labs.diagmobile.sdk.activity.DgmActivityNoTelephonyResolution;

import app.diagnostics.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class AutoTryClickListenerTest {

    /** "Try automatic selection" first asks for the overlay permission, then opens the operator settings. */
    @Test
    public void tryAutoAsksOverlayPermissionThenOpensOperatorSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        LocationTracker.getInstance().runDiagnostic("TEL_NO_NETWORK_EMERGENCY");
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DgmActivityNoTelephonyResolution screen = Robolectric.buildActivity(DgmActivityNoTelephonyResolution.class, launch).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        screen.tryAutoButton.performClick();
        Intent ask = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + screen.getPackageName(), ask.getDataString());

        shadowOf(screen).receiveResult(ask, Activity.RESULT_CANCELED, null); // back without granting
        assertFalse(screen.waitingForOverlay);
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertFalse(screen.tryAutoButton.isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()); // no hint without the permission
    }
}
