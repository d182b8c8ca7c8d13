package com.orange.monreseau.authentication.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationMyAccountActivityTest {

    @Test
    public void visitorSeesConnectWhichStartsSignIn() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        AuthenticationMyAccountActivity account = Robolectric.buildActivity(AuthenticationMyAccountActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, account.findViewById(R.id.bt_disconnect).getVisibility());
        View connect = account.findViewById(R.id.bt_connect);
        assertEquals(View.VISIBLE, connect.getVisibility());
        connect.performClick();
        ShadowLooper.idleMainLooper();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals("com.orange.authentication.manager.ui.WassupActivity", signIn.getComponent().getClassName());
    }
}
