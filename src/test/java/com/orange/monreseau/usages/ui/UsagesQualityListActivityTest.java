package com.orange.monreseau.usages.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.gson.Gson;

import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.connectivity.NetworkStateMonitor;
import app.usage.ServicesStatusCallback;
import app.usage.UsageManager;
import app.usages.model.ServicesStatus;
import retrofit2.Response;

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

    @Test
    public void dataStatusOfTheCurrentNetworkTypeShowsInTheBanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(EvdaLorApp.appContext.getSystemService(TelephonyManager.class)).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        NetworkStateMonitor.getInstance().refreshMobileInfo(); // the phone reports its data connection: 4G
        UsagesQualityListActivity usages = Robolectric.buildActivity(UsagesQualityListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // what v3/network/servicesStatus answers
        ServicesStatus answer = new Gson().fromJson("{\"servicesStatus\":[{\"networkType\":\"3G\",\"bearerServicesStatus\":[{\"service\":\"data\","
                + "\"title\":\"3G\",\"message\":\"-\"}]},{\"networkType\":\"4G\",\"bearerServicesStatus\":[{\"service\":\"voice\",\"title\":\"Voix\","
                + "\"message\":\"-\"},{\"service\":\"data\",\"title\":\"Incident\",\"message\":\"Internet mobile perturbé à Rennes\"}]}]}", ServicesStatus.class);
        new ServicesStatusCallback(UsageManager.getInstance()).onResponse(null, Response.success(answer));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, usages.servicesStatusBloc.getVisibility());
        assertEquals("Incident", usages.servicesStatusBloc.title.getText().toString());
        assertEquals("Internet mobile perturbé à Rennes", usages.servicesStatusBloc.subTitle.getText().toString());
        // a later request that fails (no network) leaves no stale status on screen
        new ServicesStatusCallback(UsageManager.getInstance()).onFailure(null, new IOException("no network"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, usages.servicesStatusBloc.getVisibility());
    }
}
