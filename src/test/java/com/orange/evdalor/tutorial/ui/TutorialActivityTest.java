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
}
