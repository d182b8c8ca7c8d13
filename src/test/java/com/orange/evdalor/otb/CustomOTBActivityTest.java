package com.orange.evdalor.otb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalone.CollectionManager;
import app.ixroto.manager.IxroToManager;
import app.settings.SettingsConfigManager;
import settings.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CustomOTBActivityTest {

    @Test
    public void badgeListsItsSwitchesAtStartAndTurningImprovementProgramOffStopsStats() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // a later start: collection was accepted before, the start alone gives the badge its elements
        SettingsConfigManager.getInstance().setDataCollectStatus(StatusEQ1Pref.ENABLED);
        app.finalizeAppBootstrap();
        CustomOTBActivity otb = Robolectric.buildActivity(CustomOTBActivity.class).setup().get();
        assertTrue(((CompoundButton) find(otb.getWindow().getDecorView(), app.getString(R.string.otb_eq1_badge_tittle))).isChecked());
        CompoundButton program = (CompoundButton) find(otb.getWindow().getDecorView(), app.getString(R.string.otb_app_data_improvement_program_title));
        assertTrue(program.isChecked()); // never refused
        program.setChecked(false);
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) otb.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        find(warning.getDialog().getWindow().getDecorView(), app.getString(R.string.otb_button_deactivate)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SettingsStore.getInstance(app).preferences.getBoolean("allow_program_collect", true));
        assertFalse(IxroToManager.getInstance().statsEnabled);
    }

    @Test
    public void switchesTurnedOnShowOnWhenTheBadgeIsRebuilt() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        SettingsStore.getInstance(app).preferences.edit().putBoolean("allow_program_collect", false).apply(); // refused before
        app.finalizeAppBootstrap();
        CustomOTBActivity otb = Robolectric.buildActivity(CustomOTBActivity.class).setup().get();
        String[] titles = {app.getString(R.string.otb_app_data_account_info_title), app.getString(R.string.otb_app_data_improvement_program_title)};
        for (String title : titles) {
            CompoundButton toggle = (CompoundButton) find(otb.getWindow().getDecorView(), title);
            assertFalse(toggle.isChecked());
            toggle.setChecked(true);
        }
        CollectionManager.getInstance().setEq1Enabled(true); // rebuilds the badge elements
        otb = Robolectric.buildActivity(CustomOTBActivity.class).setup().get();
        for (String title : titles) {
            assertTrue(title, ((CompoundButton) find(otb.getWindow().getDecorView(), title)).isChecked());
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
