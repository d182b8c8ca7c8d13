package com.orange.monreseau.assistance.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SettingsConfigManager;

@RunWith(RobolectricTestRunner.class)
public class AssistanceFaqActivityTest {

    @Test
    public void faqShowsTheHelpPageAndLetsTheUserTurnDiagnosticsOnAndOff() {
        EvdaLorApp ctx = (EvdaLorApp) RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ctx.finalizeAppBootstrap();
        AssistanceFaqActivity faq = Robolectric.buildActivity(AssistanceFaqActivity.class, AssistanceFaqActivity.newIntent(ctx)).setup().get();
        assertTrue(shadowOf((WebView) faq.findViewById(R.id.assistance_web)).getLastLoadedUrl().endsWith("#onglet2"));
        // the DiagMobile profile is on in the bundled configuration
        View activation = faq.findViewById(R.id.assistance_cbv_diagmobile_activation);
        assertEquals(View.VISIBLE, activation.getVisibility());
        activation.performClick();
        Intent next = shadowOf(faq).getNextStartedActivity();
        assertEquals(AssistanceDiagMobileActivationActivity.class.getName(), next.getComponent().getClassName());

        AssistanceDiagMobileActivationActivity optIn = Robolectric.buildActivity(AssistanceDiagMobileActivationActivity.class, next).setup().get();
        RadioButton on = optIn.findViewById(R.id.assistance_diag_mobile_activation_activate_button);
        RadioButton off = optIn.findViewById(R.id.assistance_diag_mobile_activation_deactivate_button);
        assertTrue(off.isChecked());
        on.performClick();
        assertTrue(SettingsConfigManager.getInstance().isDiagmobileAuthorized());
        assertFalse(off.isChecked());
        off.performClick();
        assertFalse(SettingsConfigManager.getInstance().isDiagmobileAuthorized());
        assertFalse(on.isChecked());
    }
}
