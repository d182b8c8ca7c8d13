package com.v3d.equalcore.internal.configuration.customer;

import static org.junit.Assert.*;

import com.v3d.equalcore.internal.exception.EQFunctionalException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class EqualoneConfigTest {

    @Test
    public void readsRawResource() {
        EqualoneConfig c = new EqualoneConfig(RuntimeEnvironment.getApplication());
        assertEquals("localhost", c.getBaseUrl().getHost());
        assertEquals("default", c.getFolder());
        assertTrue(c.getDataCollect());
        assertEquals(ClusterIdProvider.DISABLED, c.getClusterIdProvider());
        assertEquals("com.v3d.equalone.app.receiver.SDKBroadcastReceiver", c.getBroadcastReceiverClassName());
        assertNull(c.getGateways());
        assertTrue(c.getNonAnonymizedFields().isEmpty());
        try {
            c.getCertificatePin();
            fail();
        } catch (EQFunctionalException e) {
            assertEquals(17002, e.getCodeError());
        }
    }

    @Test
    public void rulesOfParsing() {
        EqualoneConfig c = new EqualoneConfig(RuntimeEnvironment.getApplication());
        assertEquals(ClusterIdProvider.SSAID, c.resolveClusterIdProvider(2, 29));
        assertEquals(ClusterIdProvider.IMEI, c.resolveClusterIdProvider(2, 28));
        assertEquals(ClusterIdProvider.DISABLED, c.resolveClusterIdProvider(7, 33));
        try {
            c.requireKeys(c.parseJson(new ByteArrayInputStream("{\"folder\":\"f\"}".getBytes())), "folder", "baseUrl");
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("baseUrl"));
        }
        try {
            c.parseJson(new ByteArrayInputStream("{bad".getBytes()));
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
