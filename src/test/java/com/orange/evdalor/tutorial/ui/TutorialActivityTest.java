package com.orange.evdalor.tutorial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

    /** The button the user sees: the one on the pager's current page. */
    static View onPage(TutorialActivity tuto, int id) {
        assertTrue(tuto.tutoView.pager.getWidth() > 0);
        for (int i = 0; i < tuto.tutoView.pager.getChildCount(); i++) {
            View page = tuto.tutoView.pager.getChildAt(i);
            if (page.getLeft() == tuto.tutoView.getCurrentItem() * tuto.tutoView.pager.getWidth() && page.findViewById(id) != null) {
                return page.findViewById(id);
            }
        }
        throw new AssertionError("not on the current page");
    }

    static int tap(TutorialActivity tuto, int id) {
        onPage(tuto, id).performClick();
        ShadowLooper.idleMainLooper();
        return tuto.tutoView.getViewIds().get(tuto.tutoView.getCurrentItem());
    }

    @Test
    public void firstStartAsksCollectThenTermsThenDiagMobileAndOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        ((com.orange.evdalor.EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        assertFalse(SettingsConfigManager.getInstance().isTutoPlayed());
        TutorialActivity tuto = Robolectric.buildActivity(TutorialActivity.class,
                TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        ShadowLooper.idleMainLooper();
        tap(tuto, R.id.tutorial_next_button);
        assertEquals(R.layout.tutorial_page_opt_in_solo, tap(tuto, R.id.tutorial_next_button));
        assertEquals(R.layout.tutorial_termsofuse, tap(tuto, R.id.radioButton_collecte_oui));
        assertEquals(Boolean.TRUE, tuto.collectChoice);
        assertEquals(R.layout.tutorial_diagmobile_opt_in, tap(tuto, R.id.tutorial_next_button));
        tap(tuto, R.id.button_diagmobile_non);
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
