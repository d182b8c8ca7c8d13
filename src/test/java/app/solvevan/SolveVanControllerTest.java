package app.solvevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.evdalor.common.model.equalone.StatusEQ1Pref;
import com.orange.wifiorange.R;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.diag.ota.DeviceUtils;
import app.settings.SettingsConfigManager;

/** Accepting measurement collection on the trust badge turns it on only with an allowed SIM operator. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class SolveVanControllerTest {

    @Test
    public void acceptingCollectionNeedsAnAllowedSimOperator() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        SolveVanController.getInstance();
        TrustBadgeElement collect = null;
        for (TrustBadgeElement e : DeviceUtils.getSolveVanConfig(app)) { // the badges the trust badge screen shows
            if (app.getString(R.string.otb_eq1_badge_tittle).equals(e.nameKey)) collect = e;
        }

        shadowOf(tm).setSimOperator("20810"); // another operator's SIM
        TrustBadgeManager.INSTANCE.notifyBadgeChange(collect, true, null);
        assertEquals(StatusEQ1Pref.DISABLED, SettingsConfigManager.getInstance().getDataCollectStatus());
        assertEquals(false, app.getCoreClient().isEnable());

        shadowOf(tm).setSimOperator("20801");
        TrustBadgeManager.INSTANCE.notifyBadgeChange(collect, true, null);
        assertEquals(StatusEQ1Pref.ENABLED, SettingsConfigManager.getInstance().getDataCollectStatus());
        assertEquals(true, app.getCoreClient().isEnable());
    }
}
