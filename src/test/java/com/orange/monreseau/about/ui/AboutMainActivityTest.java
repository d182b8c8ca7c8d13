package com.orange.monreseau.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

@RunWith(RobolectricTestRunner.class)
public class AboutMainActivityTest {

    private AboutMainActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        return Robolectric.buildActivity(AboutMainActivity.class).setup().get();
    }

    @Test
    public void fifthTapOnImageRevealsDebugInfo() {
        AboutMainActivity about = open();
        View image = about.findViewById(R.id.about_bloc_image);
        for (int i = 0; i < 4; i++) image.performClick();
        assertEquals(View.GONE, about.hiddenInformationView.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, about.hiddenInformationView.getVisibility());
        String info = about.hiddenInformationView.getText().toString();
        assertTrue(info, info.startsWith("Density: "));
        assertTrue(info, info.contains("EQ Lic. activated : false"));
    }

    @Test
    public void mailLogsToolSendsTheDebugInfo() {
        AboutMainActivity about = open();
        about.findViewById(R.id.about_hidden_mail_information).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("9.5.1.1"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Version EQ: 9.5.1.1"));
        assertNotNull(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
