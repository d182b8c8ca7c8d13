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
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.equalone.CollectionManager;
import app.ixroto.manager.IxroToManager;
import settings.prefs.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class CustomOTBActivityTest {

    @Test
    public void turningImprovementProgramOffAfterWarningStopsStats() {
        EvdaLorApp app = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.finalizeAppBootstrap();
        // the tutorial's consent loads the badge elements
        CollectionManager.getInstance().setEq1Enabled(true);
        CustomOTBActivity otb = Robolectric.buildActivity(CustomOTBActivity.class).setup().get();
        CompoundButton program = (CompoundButton) find(otb.getWindow().getDecorView(), app.getString(R.string.otb_app_data_improvement_program_title));
        program.setChecked(true);
        assertTrue(SettingsStore.getInstance(app).preferences.getBoolean("allow_program_collect", false));
        program.setChecked(false);
        ShadowLooper.idleMainLooper();
        DialogFragment warning = (DialogFragment) otb.getSupportFragmentManager().findFragmentByTag("alert_dialog");
        find(warning.getDialog().getWindow().getDecorView(), app.getString(R.string.otb_button_deactivate)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SettingsStore.getInstance(app).preferences.getBoolean("allow_program_collect", true));
        assertFalse(IxroToManager.getInstance().statsEnabled);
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
