package com.orange.compass.ui.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.orange.evdalor.EvdaLorApp;
import com.orange.evdalor.splashscreen.ui.SplashScreenActivity;
import com.orange.wifiorange.R;

import app.antenna.data.AntennaDatabaseUpdater;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;

import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class NetworkMapViewActivityTest {

    /** Opened again from the about screen, the map shows the antennas that the splash screen downloaded, in the area the user zooms on. */
    @Test
    public void showsDownloadedAntennasOfTheViewedArea() throws Exception {
        StandInServers.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        new AntennaDatabaseUpdater(EvdaLorApp.appContext); // the map opened once: the embedded antennas
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EvdaLorApp.appContext);
        for (long end = System.currentTimeMillis() + 10000; !prefs.contains("compass_antennas_downloaded_timestamp") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        CompassAboutActivity about = Robolectric.buildActivity(CompassAboutActivity.class).setup().get();
        about.findViewById(R.id.compass_about_bt_start).performClick();
        NetworkMapViewActivity activity = Robolectric.buildActivity(NetworkMapViewActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 50 && AntennaDatabaseUpdater.instance.antennaStore.dataSource == null; i++) Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8809, 2.3553), 13));
        for (int i = 0; i < 40 && activity.clusterManager.getMarkerCollection().getMarkers().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, activity.clusterManager.getMarkerCollection().getMarkers().size());
        Marker marker = activity.clusterManager.getMarkerCollection().getMarkers().iterator().next();
        assertEquals(48.8809, marker.getPosition().latitude, 1e-6);
        assertEquals("Parvis de la gare", activity.nearestAntenna.antenna.address);
    }

    /** Opened for 4G (from Home), only 4G antennas show; a location fix gives the distance to the selected one. */
    @Test
    public void fourGModeSkipsOtherAntennasAndFixGivesTheDistance() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ((EvdaLorApp) RuntimeEnvironment.getApplication()).finalizeAppBootstrap();
        new AntennaDatabaseUpdater(EvdaLorApp.appContext);
        try (FileWriter w = new FileWriter(new File(EvdaLorApp.appContext.getFilesDir(), "DownloadedAntennas"))) {
            w.write("{\"schemaVersion\":1,\"Antenna\":[{\"adresse\":\"3G only\",\"etat3G\":true,\"latitude\":48.851,\"longitude\":2.35},"
                    + "{\"adresse\":\"2 rue B\",\"cp\":\"75004\",\"commune\":\"Paris\",\"etat4G\":true,\"latitude\":48.86,\"longitude\":2.35}]}");
        }
        PreferenceManager.getDefaultSharedPreferences(EvdaLorApp.appContext).edit().putLong("compass_antennas_downloaded_timestamp", 1700000000000L).commit();
        LocationManager lm = (LocationManager) EvdaLorApp.appContext.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkMapViewActivity activity = Robolectric.buildActivity(NetworkMapViewActivity.class,
                new Intent(EvdaLorApp.appContext, NetworkMapViewActivity.class).putExtra("compass_origin", "4g")).setup().get();
        for (int i = 0; i < 50 && AntennaDatabaseUpdater.instance.antennaStore.dataSource == null; i++) Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.855, 2.35), 13));
        for (int i = 0; i < 40 && activity.clusterManager.getMarkerCollection().getMarkers().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(1, activity.clusterManager.getMarkerCollection().getMarkers().size());
        assertEquals("2 rue B 75004 Paris", activity.detailView.addressView.getText().toString());
        assertEquals("4G", activity.detailView.technologyView.getText().toString());
        assertEquals("1,1 km", activity.detailView.distanceView.getText().toString());
    }
}
