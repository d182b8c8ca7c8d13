package com.orange.evdalor.tutorial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.settings.SettingsConfigManager;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void consentThenCloseRecordsTutoPlayedAndOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        assertFalse(SettingsConfigManager.getInstance().isTutoPlayed());
        TutorialActivity tuto = Robolectric.buildActivity(TutorialActivity.class,
                TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        ShadowLooper.idleMainLooper();
        while (tuto.tutoView.getViewIds().get(tuto.tutoView.getCurrentItem()) != R.layout.tutorial_page_opt_in_solo) {
            tuto.findViewById(R.id.tutorial_next_button).performClick();
            ShadowLooper.idleMainLooper();
        }
        tuto.findViewById(R.id.radioButton_collecte_oui).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, tuto.collectChoice);
        tuto.findViewById(R.id.tutorial_close_button).performClick();
        assertTrue(SettingsConfigManager.getInstance().isTutoPlayed());
        Intent next = shadowOf(tuto).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tuto.isFinishing());
    }

    @Test
    public void diagMobileConsentIsAskedOnceAndMenuTutorialOnlyCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        // after an upgrade: assistance page, then the DiagMobile consent (profile on in the bundled config)
        TutorialActivity tuto = Robolectric.buildActivity(TutorialActivity.class,
                TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), 6)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tuto.tutoView.getViewIds().size());
        tuto.findViewById(R.id.tutorial_next_button).performClick();
        ShadowLooper.idleMainLooper();
        tuto.findViewById(R.id.button_diagmobile_oui).performClick();
        assertTrue(SettingsConfigManager.getInstance().isDiagmobileAuthorized());
        assertEquals(HomeActivity.class.getName(), shadowOf(tuto).getNextStartedActivity().getComponent().getClassName());
        // consent given: the page is not asked again
        tuto = Robolectric.buildActivity(TutorialActivity.class,
                TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), 6)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tuto.tutoView.getViewIds().size());
        // from the drawer: next on the last page returns to the caller, no Home on top
        tuto = Robolectric.buildActivity(TutorialActivity.class,
                TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), 3)).setup().get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 3 && !tuto.isFinishing(); i++) {
            tuto.findViewById(R.id.tutorial_next_button).performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tuto.isFinishing());
        assertEquals(null, shadowOf(tuto).getNextStartedActivity());
    }
}
