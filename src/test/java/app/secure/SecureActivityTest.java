package app.secure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.orange.monreseau.assistance.ui.AssistanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Roaming gate: the assistance screen closes itself while the phone is roaming, and stays open at home. */
@RunWith(RobolectricTestRunner.class)
public class SecureActivityTest {

    @Test
    public void assistanceScreenClosesInRoaming() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setIsNetworkRoaming(true);
        assertTrue(Robolectric.buildActivity(AssistanceActivity.class).setup().get().isFinishing());
        shadowOf(tm).setIsNetworkRoaming(false);
        assertFalse(Robolectric.buildActivity(AssistanceActivity.class).setup().get().isFinishing());
    }
}
