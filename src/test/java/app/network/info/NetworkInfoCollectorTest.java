package app.network.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.orange.labs.mrnetworkcore.model.TelephonyCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The network capture a speed test stores with its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetworkInfoCollectorTest.ShadowNoDeviceId.class)
public class NetworkInfoCollectorTest {

    /** Since Android 10 an app without the privileged phone permission is refused the device id. */
    @Implements(TelephonyManager.class)
    public static class ShadowNoDeviceId extends ShadowTelephonyManager {
        @Implementation
        protected String getDeviceId() {
            throw new SecurityException();
        }
    }

    @Test
    public void operatorCodesAreReadWhenTheDeviceIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        tm.setNetworkOperator("20801");
        tm.setSimOperator("20810");
        TelephonyCapture telephony = NetworkInfoCollector.capture(app).telephony;
        assertEquals(208, telephony.mCellMcc);
        assertEquals(1, telephony.mCellMnc);
        assertEquals(10, telephony.mUserMnc);
    }
}
