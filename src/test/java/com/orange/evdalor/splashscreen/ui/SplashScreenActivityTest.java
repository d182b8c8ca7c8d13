package com.orange.evdalor.splashscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.evdalor.tutorial.ui.TutorialActivity;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import app.map.data.MapDataStore;
import app.profile.init.EventCenter;
import settings.prefs.SettingsStore;
import standin.StandInServers;


@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class SplashScreenActivityTest {

    /** The start-up fetches get the stand-in servers' answers; the tutorial opens after two seconds. */
    @Test
    public void grantedPermissionsFetchStartUpDataAndOpenTutorialAfterTwoSeconds() throws Exception {
        StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SharedPreferences prefs = SettingsStore.getInstance(app).preferences;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !(MapDataStore.getInstance().communesReady && prefs.contains("coverage_date.json") && prefs.contains("coverage_config.json")
                && prefs.contains("usages.json") && EventCenter.instance.lastUpdate != null
                && PreferenceManager.getDefaultSharedPreferences(app).contains("compass_antennas_downloaded_timestamp")); ) {
            Thread.sleep(20);
        }
        // the profile, the map's coverage date, configuration and communes, the usages and the antennas
        assertTrue(EventCenter.instance.lastUpdate != null);
        assertTrue(prefs.getString("coverage_date.json", ""), prefs.getString("coverage_date.json", "").contains("\"09/2020\""));
        assertTrue(prefs.getString("coverage_config.json", "").contains("http://127.0.0.1:8086/4g/"));
        assertTrue(prefs.getString("communes", "").contains("Rennes"));
        assertTrue(new File(app.getFilesDir(), "picto_4g.png").exists());
        assertTrue(prefs.getString("usages.json", "").contains("INTERNET"));
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "DownloadedAntennas").toPath())).contains("Cesson"));
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("TUTORIAL_INDEX"));
        assertTrue(splash.isFinishing());
    }
}
