package com.v3d.equalcore.internal.provider.impl.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.provider.Providers;
import com.v3d.equalcore.internal.provider.events.TetheringStatusChanged;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

/** Job "data connections": tethering broadcasts become TETHERING_STATUS_CHANGED events, once per change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionProviderTest {

    private static void tether(Context c, String... ifaces) {
        c.sendStickyBroadcast(new Intent("android.net.conn.TETHER_STATE_CHANGED")
                .putStringArrayListExtra("tetherArray", new ArrayList<>(Arrays.asList(ifaces))));
    }

    @Test
    public void tetheringOnAndOffAreReportedOnce() {
        Context c = RuntimeEnvironment.getApplication();
        ProviderService service = Providers.service();
        Providers.Recorder recorder = new Providers.Recorder(EQKpiEvents.TETHERING_STATUS_CHANGED);
        assertTrue(service.registerListener(recorder));
        service.start();
        ShadowLooper.idleMainLooper();
        recorder.events.clear();

        tether(c, "rndis0");
        ShadowLooper.idleMainLooper();
        tether(c, "rndis0", "wlan1"); // still tethering: no new event
        ShadowLooper.idleMainLooper();
        tether(c);
        ShadowLooper.idleMainLooper();

        assertEquals(recorder.events.toString(), 2, recorder.events.size());
        assertTrue(((TetheringStatusChanged) recorder.events.get(0)).isEnabled());
        assertFalse(((TetheringStatusChanged) recorder.events.get(1)).isEnabled());
    }
}
