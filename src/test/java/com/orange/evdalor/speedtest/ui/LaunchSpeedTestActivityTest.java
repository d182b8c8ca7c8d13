package com.orange.evdalor.speedtest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchSpeedTestActivityTest {

    @Test
    public void launchButtonOpensRunningTestScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        LaunchSpeedTestActivity launch = Robolectric.buildActivity(LaunchSpeedTestActivity.class).setup().get();
        launch.findViewById(R.id.speedtest_activity_launch_screen_bt_launch).performClick();
        ShadowLooper.idleMainLooper();
        Intent running = shadowOf(launch).getNextStartedActivity();
        assertEquals(TestRunningActivity.class.getName(), running.getComponent().getClassName());
        TestRunningActivity test = Robolectric.buildActivity(TestRunningActivity.class, running).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(test.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void roamingAsksFirstAndOnlyContinueStartsTheTest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
        LaunchSpeedTestActivity launch = Robolectric.buildActivity(LaunchSpeedTestActivity.class).setup().get();
        for (int button : new int[]{android.content.DialogInterface.BUTTON_NEGATIVE, android.content.DialogInterface.BUTTON_POSITIVE}) {
            launch.findViewById(R.id.speedtest_activity_launch_screen_bt_launch).performClick();
            ShadowLooper.idleMainLooper();
            android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(launch.getString(R.string.st_warning_roaming_title), shadowOf(d).getTitle().toString());
            d.getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(launch).getNextStartedActivity();
            assertEquals(button == android.content.DialogInterface.BUTTON_NEGATIVE ? null : TestRunningActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }
}
