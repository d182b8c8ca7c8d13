package com.orange.monreseau.usages.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UsagesQualityListActivityTest {

    @Test
    public void showsUsagesAndCompassBlocOpensCompass() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        UsagesQualityListActivity usages = Robolectric.buildActivity(UsagesQualityListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(7, usages.usagesList.getChildCount());
        usages.findViewById(R.id.usages_quality_list_activity_cbv_boussole).performClick();
        Intent compass = shadowOf(usages).getNextStartedActivity();
        assertEquals("com.orange.compass.ui.map.CompassAboutActivity", compass.getComponent().getClassName());
        assertEquals("us", compass.getStringExtra("compass_origin"));
    }
}
