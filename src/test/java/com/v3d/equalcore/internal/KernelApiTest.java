package com.v3d.equalcore.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.aidl.CoreApi;
import com.v3d.equalcore.aidl.CoreLifecycleCallbacks;
import com.v3d.equalcore.aidl.DqaIdListener;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.inpc.server.EQualOneService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's CORE_API binder drives the FULL kernel; the licence (server answer) gates its start. */
@RunWith(RobolectricTestRunner.class)
public class KernelApiTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void kernelInitialisesButLicenceRefusesStartAndDqaId() throws Exception {
        TestKernel.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().getPath());
            ex.getResponseHeaders().add("X-V3D-Error-Code", "4003");
            ex.getResponseHeaders().add("X-V3D-Error-Message", "unknown customer");
            ex.sendResponseHeaders(403, -1);
            ex.close();
        });
        server.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit()
                .putString("server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();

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
        assertEquals(4003, dqa.poll(10, TimeUnit.SECONDS));
        assertTrue(requests.toString(), requests.contains("/ws/4/customer"));
        assertEquals(2, api.getStatus());

        api.release();
        assertEquals("released", events.poll(5, TimeUnit.SECONDS));
        assertEquals(0, api.getStatus());
    }
}
