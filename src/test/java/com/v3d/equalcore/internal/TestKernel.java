package com.v3d.equalcore.internal;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.external.EQCoreLifecycleCallbacks;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.database2.DatabaseManager;
import com.v3d.equalcore.internal.kernel.runtime.KernelRepository;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/** Test rig: a local SDK back end and the FULL kernel initialised the way CoreApiProxy does. */
public final class TestKernel {

    public final HttpServer server;

    public TestKernel(Function<HttpExchange, String> answer) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = answer.apply(ex);
            byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
            ex.sendResponseHeaders(body == null ? 500 : 200, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        init("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Initialises the FULL kernel as CoreApiProxy does, its licence portal at the given address; returns its ManagerRegistry. */
    public static ManagerRegistry init(String portal) throws InterruptedException {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK);
        app.getSharedPreferences("com.v3d.eqcore.LICENSE", 0).edit().putString("server", portal).commit();
        KernelApi.initWithContext(app);
        CountDownLatch init = new CountDownLatch(1);
        KernelApi.initKernel(new EQCoreLifecycleCallbacks() {
            public void onInitialized() { init.countDown(); }
            public void onReleased() { }
            public void onStarted() { }
            public void onStartedSafeMode() { }
            public void onStopped(int code) { }
        });
        if (!init.await(40, TimeUnit.SECONDS)) throw new AssertionError("kernel not initialised");
        return KernelApi.getKernel().getManager();
    }

    /** Drops the process singletons a previous test's kernel left. */
    public static void reset() {
        KernelRepository.instance = null;
        DatabaseManager.instance = null;
        SafeModeManager.instance = null;
    }

    public static String body(HttpExchange ex) {
        try {
            return new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() {
        server.stop(0);
        KernelApi.release();
        KernelRepository.instance = null;
    }
}
