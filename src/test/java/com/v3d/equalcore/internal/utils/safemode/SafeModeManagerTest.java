package com.v3d.equalcore.internal.utils.safemode;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SafeModeManagerTest {

    private int recent, older;

    @Test
    public void crashesLeadToSafeModeThenDataWipe() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("com.v3d.eqcore.KILL_PROTECTION_SHARED_PREF", Context.MODE_PRIVATE);
        CrashCounter counter = new CrashCounter(7, 2) {
            @Override public int countRecentCrashes() { return recent; }
            @Override public int countOlderCrashes() { return older; }
        };
        SafeModeManager m = new SafeModeManager(ctx, prefs, counter, new SafeModeCleaner(ctx), new BroadcastSender(new EqualoneConfig(ctx)));
        File saved = new File(ctx.getFilesDir(), "com.v3d.eqcore.config.xml");
        assertTrue(saved.createNewFile());

        recent = 6;
        assertEquals(SafeModeState.DISABLED, m.getState());
        assertNull(m.getEnterSafeModeDate());
        recent = 7;
        assertEquals(SafeModeState.SAFE_MODE, m.getState());
        assertNotNull(m.getEnterSafeModeDate());
        assertTrue(saved.exists());

        older = 2;
        m.getState();
        assertFalse(saved.exists());
        assertTrue(prefs.getBoolean("com.v3d.eqcore.SAFE_MODE_STATE_DATA_CLEARED", false));

        m.deactivateSafeMode();
        recent = 0;
        older = 0;
        assertEquals(SafeModeState.DISABLED, m.getState());
        assertNotNull(m.getExitSafeModeDate());
    }
}
