package com.v3d.equalcore.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.v3d.equalcore.aidl.CoreApi;
import com.v3d.equalcore.aidl.CoreLifecycleCallbacks;
import com.v3d.equalcore.aidl.DqaIdListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.inpc.server.EQualOneService;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SdkBackEnd;
import standin.StandInServers;

/** The app's CORE_API binder drives the FULL kernel; the licence (server answer) gates its start. */
@RunWith(RobolectricTestRunner.class)
@Category(StandInServers.class)
public class KernelApiTest {

    /** The SDK's back end (the stand-in at the configured base URL) registers the device, but its licence stays refused. */
    @Test
    public void kernelInitialisesRegistersButLicenceRefusesStart() throws Exception {
        StandInServers.start();
        TestKernel.reset();
        Context ctx = RuntimeEnvironment.getApplication();

        EQualOneService service = Robolectric.buildService(EQualOneService.class).create().get();
        CoreApi api = CoreApi.Stub.asInterface(service.onBind(new Intent("CORE_API")));
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        CoreLifecycleCallbacks.Stub callbacks = new CoreLifecycleCallbacks.Stub() {
            public void onInitialized() { events.add("init"); }
            public void onReleased() { events.add("released"); }
            public void onStarted() { events.add("started"); }
            public void onStartedSafeMode() { events.add("safe"); }
            public void onStopped(int code) { events.add("stopped" + code); }
        };
        // without INTERNET and WAKE_LOCK the kernel stops at once with code 4
        api.registerCallback(callbacks);
        assertEquals("stopped4", events.poll(20, TimeUnit.SECONDS));
        assertEquals(0, api.getStatus());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
        api.registerCallback(callbacks);
        assertEquals("init", events.poll(20, TimeUnit.SECONDS));
        // initialised, licence not active (no server configuration)
        assertEquals(2, api.getStatus());
        assertFalse(api.isRunning());

        BlockingQueue<Object> dqa = new LinkedBlockingQueue<>();
        api.requestDqaId("token", new DqaIdListener.Stub() {
            public void onDqaIdAccepted() { dqa.add("accepted"); }
            public void onError(EQError error) { dqa.add(error.getErrorCode()); }
        });
        assertEquals("accepted", dqa.poll(10, TimeUnit.SECONDS));
        // the new DQA id is kept, and the configuration then fetched refuses the licence: not started
        String dqaId = ctx.getSharedPreferences("com.v3d.eqcore.LICENSE", 0).getString("v3d_id", null);
        assertTrue(dqaId, SdkBackEnd.instance.devices.containsKey(dqaId));
        assertTrue(StandInServers.copy(StandInServers.requests).stream().anyMatch(r -> r.startsWith("POST /ws/4/configuration ")));
        assertEquals(2, api.getStatus());
        assertFalse(api.isRunning());

        api.release();
        assertEquals("released", events.poll(5, TimeUnit.SECONDS));
        assertEquals(0, api.getStatus());
    }
}
