package com.v3d.equalcore.service.binding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.v3d.equalcore.connection.manager.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BoundServiceConnectorTest {

    /** The system refuses the binds: each module asks once, and a later start binds again. */
    @Test
    public void refusedBindIsTriedAgainLater() {
        AtomicInteger binds = new AtomicInteger();
        AtomicBoolean refuse = new AtomicBoolean(true);
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                binds.incrementAndGet();
                return !refuse.get();
            }
        };
        ConnectionManager manager = new ConnectionManager(context, false, null);
        int modules = manager.registry.modules.size();
        // every refusal is reported, and the registry rebinds at once
        manager.startEngine();
        assertEquals(modules, binds.get());
        ShadowLooper.idleMainLooper();
        refuse.set(false);
        manager.startEngine();
        assertEquals(2 * modules, binds.get());
    }
}
