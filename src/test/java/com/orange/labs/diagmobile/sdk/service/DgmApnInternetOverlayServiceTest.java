package com.orange.labs.diagmobile.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.orange.evdalor.EvdaLorApp;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityApnInternetResolution;
import com.orange.labs.diagmobile.sdk.activity.DgmActivityConfigApnInSettings;
import com.orange.monreseau.home.ui.HomeActivity;

import app.diagnostics.LocationTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DgmApnInternetOverlayServiceTest {

    private static Intent next(ShadowApplication app, Class<?> expected) {
        Intent i = app.getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        return i;
    }

    /** Manual APN set-up: the settings screen opens under a 10-step guide, whose end returns to the APN screen. */
    @Test
    public void manualApnSetupGuidesThroughTheSettings() {
        Application context = EvdaLorApp.application;
        ShadowApplication app = shadowOf(context);
        ShadowSettings.setCanDrawOverlays(true);
        LocationTracker.getInstance().runDiagnostic("INTERNET_INTERNET_APN_KO");
        DgmActivityApnInternetResolution apn = Robolectric.buildActivity(DgmActivityApnInternetResolution.class,
                next(app, DgmActivityApnInternetResolution.class)).setup().get();
        apn.manualButton.performClick();
        ShadowLooper.idleMainLooper();
        DgmActivityConfigApnInSettings config = Robolectric.buildActivity(DgmActivityConfigApnInSettings.class,
                next(app, DgmActivityConfigApnInSettings.class)).setup().get();
        app.clearStartedServices();
        config.settingsButton.performClick();
        assertEquals(Settings.ACTION_APN_SETTINGS, app.getNextStartedActivity().getAction());
        Intent started = app.getNextStartedService();
        assertEquals(DgmApnInternetOverlayService.class.getName(), started.getComponent().getClassName());

        DgmApnInternetOverlayService guide = Robolectric.buildService(DgmApnInternetOverlayService.class, started)
                .create().startCommand(0, 1).get();
        assertEquals("Ouvrez les noms des points d'accès.", guide.messageView.getText().toString());
        assertEquals("Commencer", guide.nextButton.getText().toString());
        guide.nextButton.performClick();
        guide.nextButton.performClick();
        assertEquals("Saisissez dans le champ Nom la valeur Internet.", guide.messageView.getText().toString());
        guide.previousButton.performClick();
        assertEquals(2, guide.currentStep);
        for (int step = 2; step < 10; step++) guide.nextButton.performClick();
        assertEquals("Terminer", guide.nextButton.getText().toString());
        guide.nextButton.performClick();
        Intent back = next(app, DgmActivityApnInternetResolution.class);
        assertTrue(back.getBooleanExtra("manual_resolution_done", false));
        assertEquals(DgmApnInternetOverlayService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }
}
