package com.orange.monreseau.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    @Test
    public void fifthTapOnImageRevealsDebugInfo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        AboutMainActivity about = Robolectric.buildActivity(AboutMainActivity.class).setup().get();
        View image = about.findViewById(R.id.about_bloc_image);
        for (int i = 0; i < 4; i++) image.performClick();
        assertEquals(View.GONE, about.hiddenInformationView.getVisibility());
        image.performClick();
        assertEquals(View.VISIBLE, about.hiddenInformationView.getVisibility());
        String info = about.hiddenInformationView.getText().toString();
        assertTrue(info, info.startsWith("Density: "));
        assertTrue(info, info.contains("EQ Lic. activated : false"));
    }
}
