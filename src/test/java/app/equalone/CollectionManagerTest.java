package app.equalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;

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
}
