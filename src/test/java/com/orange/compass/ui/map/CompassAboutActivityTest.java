package com.orange.compass.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

@RunWith(RobolectricTestRunner.class)
public class CompassAboutActivityTest {

    @Test
    public void startOpensAntennaMapWithOrigin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        CompassAboutActivity about = Robolectric.buildActivity(CompassAboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompassAboutActivity.class).putExtra("compass_origin", "4g")).setup().get();
        about.findViewById(R.id.compass_about_bt_start).performClick();
        Intent map = shadowOf(about).getNextStartedActivity();
        assertEquals(NetworkMapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("4g", map.getStringExtra("compass_origin"));
        assertTrue(about.isFinishing());
    }
}
