package com.orange.evdalor.splashscreen.ui;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenPermissionTest {

    /** A permission request that comes back empty is asked again at the next resume. */
    @Test
    public void interruptedPermissionRequestIsAskedAgainOnResume() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        splash.onDialogPositiveClick(4); // the information dialog's continue button
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(first.requestCode, new String[0], new int[0]);
        controller.pause().resume();
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
    }
}
