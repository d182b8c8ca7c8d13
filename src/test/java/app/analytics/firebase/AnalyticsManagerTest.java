package app.analytics.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orange.evdalor.EvdaLorApp;

import settings.prefs.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /** Clicks and screens reach Firebase under their item name; tags excluded by remote config do not. */
    @Test
    public void logsClicksAndScreensExceptExcludedTags() {
        SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit()
                .putString("config", "{\"other_params\":{\"azme_excluded_tags\":[\"bouton_exclu\"]}}").commit();
        AnalyticsManager.instance = null;
        AnalyticsManager manager = AnalyticsManager.getInstance();
        FirebaseAnalytics fa = manager.firebaseAnalytics;
        fa.eventNames.clear();
        fa.eventParams.clear();

        manager.logSelectContent("bouton_test", null);
        manager.userUid = "u42";
        manager.logViewItem(null, "ecran_accueil", null);
        manager.logSelectContent("bouton_exclu", null);
        manager.setUserProperty("bouton_exclu", "x");

        assertEquals(2, fa.eventNames.size());
        assertEquals("select_content", fa.eventNames.get(0));
        assertEquals("bouton_test", fa.eventParams.get(0).getString("item_name"));
        assertEquals("view_item", fa.eventNames.get(1));
        assertEquals("u42", fa.eventParams.get(1).getString("or_uid"));
        assertEquals("ecran_accueil", fa.currentScreen);
        assertFalse(fa.userProperties.containsKey("bouton_exclu"));
    }

    /** The periodic report gives the version code of each sibling app installed, and nothing for those absent. */
    @Test
    public void reportsInstalledSiblingAppVersions() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.orange.mysosh";
        info.versionCode = 42;
        shadowOf(EvdaLorApp.appContext.getPackageManager()).installPackage(info);
        FirebaseAnalytics fa = AnalyticsManager.getInstance().firebaseAnalytics;
        fa.eventNames.clear();
        fa.eventParams.clear();
        AnalyticsManager.getInstance().logInstalledApps();
        assertEquals("apps_installed", fa.eventNames.get(0));
        Bundle b = fa.eventParams.get(0);
        assertEquals(42, b.getInt("verscode_mysosh"));
        assertFalse(b.containsKey("verscode_obank"));
    }
}
