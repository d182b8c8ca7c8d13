package wifi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.wifi.WifiConfiguration;

import com.orange.monreseau.connectivity.SecurityType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.wifi.model.WifiAccessPoint;
import com.orange.evdalor.pairing.exceptions.WifiConfigurationFactoryInvalidKeyException;

@RunWith(RobolectricTestRunner.class)
public class WifiConfigFactoryTest {

    private static WifiAccessPoint box(SecurityType type) {
        WifiConfiguration c = new WifiConfiguration();
        c.SSID = "\"examplebox-1234\"";
        WifiAccessPoint ap = new WifiAccessPoint(c);
        ap.ssid = "examplebox-1234";
        ap.securityType = type;
        return ap;
    }

    private static void assertRejected(SecurityType type, String key) throws Exception {
        try {
            WifiConfigFactory.buildConfiguration(box(type), key);
            fail(type + " accepted " + key);
        } catch (WifiConfigurationFactoryInvalidKeyException expected) {
        }
    }

    @Test
    public void keysAreCheckedPerSecurityType() throws Exception {
        WifiConfiguration wpa2 = WifiConfigFactory.buildConfiguration(box(SecurityType.WPA2_PSK), "secret-key");
        assertEquals("\"examplebox-1234\"", wpa2.SSID);
        assertEquals("\"secret-key\"", wpa2.preSharedKey);
        assertTrue(wpa2.allowedProtocols.get(WifiConfiguration.Protocol.RSN));
        assertTrue(WifiConfigFactory.buildConfiguration(box(SecurityType.WPA_PSK), "12345678")
                .allowedProtocols.get(WifiConfiguration.Protocol.WPA));
        assertRejected(SecurityType.WPA2_PSK, "1234567");
        assertRejected(SecurityType.WPA_PSK, null);
        assertEquals("1A2b3C4d5E", WifiConfigFactory.buildConfiguration(box(SecurityType.WEP), "1A2b3C4d5E").wepKeys[0]);
        assertRejected(SecurityType.WEP, "1A2b3C4d5G");
        assertRejected(SecurityType.WEP, "1234567890123");
        assertRejected(null, null);
        assertTrue(WifiConfigFactory.buildConfiguration(box(SecurityType.NONE), null)
                .allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }
}
