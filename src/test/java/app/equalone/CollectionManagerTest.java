package app.equalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.firebase.AnalyticsManager;
import app.settings.SettingsConfigManager;
import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.SimChangedEvent;
import settings.prefs.SettingsStore;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionManagerTest {

    private static UserPermissionStatus badge() {
        for (TrustBadgeElement e : TrustBadgeManager.INSTANCE.solveVanElements) {
            if (EvdaLorApp.appContext.getString(R.string.otb_eq1_badge_tittle).equals(e.nameKey)) return e.userPermissionStatus;
        }
        return null;
    }

    /** Switching measurement collection on or off is shown on the trust badge. */
    @Test
    public void collectionSwitchUpdatesTrustBadge() {
        CollectionManager manager = CollectionManager.getInstance();
        manager.setEq1Enabled(true);
        assertNotNull(badge());
        assertEquals(UserPermissionStatus.GRANTED, badge());
        manager.setEq1Enabled(false);
        assertEquals(UserPermissionStatus.NOT_GRANTED, badge());
    }

    /** A new SIM resets the collection choice: consent back to "not asked", tutorial replayed, reset logged. */
    @Test
    public void simChangeResetsCollectionChoice() {
        CollectionManager manager = CollectionManager.getInstance();
        manager.setEq1Enabled(true);
        SettingsConfigManager.getInstance().setDataCollectStatus(StatusEQ1Pref.ENABLED);
        SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit().putBoolean("tuto_played", true).commit();
        FirebaseAnalytics fa = AnalyticsManager.getInstance().firebaseAnalytics;
        fa.eventParams.clear();
        MainThreadBus.getInstance().post(new SimChangedEvent());
        assertEquals(StatusEQ1Pref.NA, SettingsConfigManager.getInstance().getDataCollectStatus());
        assertEquals(false, SettingsStore.getInstance(EvdaLorApp.appContext).preferences.getBoolean("tuto_played", true));
        assertEquals(UserPermissionStatus.NOT_GRANTED, badge());
        assertEquals("eq1_reset_data_collect", fa.eventParams.get(fa.eventParams.size() - 1).getString("item_name"));
    }
}
