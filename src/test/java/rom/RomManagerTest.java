package rom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.diag.rom.RomInfoPoster;
import com.orange.labs.diagmobile.sdk.rom.utils.RunOnMainThreadException;

@RunWith(RobolectricTestRunner.class)
public class RomManagerTest {
    HttpServer server;
    final List<String> bodies = new ArrayList<>();
    volatile int status = 200;
    volatile String reply = "";
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // each test sees a fresh device: no cached detection or post state
        RomManager.instance = null;
        RomUpdateChecker.romInfoPostedCache = null;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] b = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        server.start();
        RomServerConfig.getInstance(ctx).setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/rom");
        // device identity as a phone has it
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ShadowBuild.setRadioVersion("M1-21");
        // the operator ROM is recognised by a system app of the operator
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.orange.store";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(ctx.getPackageManager()).installPackage(pi);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs a blocking ROM call off the main thread while the main looper is driven here. */
    static RomResult call(Callable<RomResult> c) throws Exception {
        FutureTask<RomResult> f = new FutureTask<>(c);
        Thread t = new Thread(f);
        t.start();
        long end = System.currentTimeMillis() + 60000;
        while (!f.isDone() && System.currentTimeMillis() < end) {
            if (t.getState() == Thread.State.WAITING) ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return f.get(1, TimeUnit.SECONDS);
    }

    static String build(long time, String valid) {
        return "{\"Build_MANUFACTURER\":\"M\",\"Build_MODEL\":\"X1\",\"Build_FINGERPRINT\":\"fp\",\"Build_VERSION_INCREMENTAL\":\"7\","
                + "\"Build_TIME\":" + time + ",\"Build_VERSION_SDK_INT\":\"35\",\"Build_VERSION_RELEASE\":\"15\",\"valid\":\"" + valid + "\"}";
    }

    @Test
    public void newerRomOnServerIsReported() throws Exception {
        RomManager manager = RomManager.getInstance(ctx);
        assertTrue(manager.isOrangeRom());
        reply = build(Build.TIME + 1000, "1");
        RomResult r = call(manager::getNewVersionSync);
        assertEquals("new_rom_found", r.message);
        assertEquals("X1", r.info.model);
        assertEquals(Boolean.TRUE, r.info.flag);
        assertTrue(bodies.get(0).startsWith("Build_MANUFACTURER="));
        assertTrue(bodies.get(0).contains("&Build_TIME=" + Build.TIME));
    }

    @Test
    public void versionCheckOutcomes() throws Exception {
        RomManager manager = RomManager.getInstance(ctx);
        reply = build(Build.TIME, "0");
        assertEquals("no_new_rom_found", call(manager::getNewVersionSync).message);
        reply = "";
        assertEquals("no_new_rom_found", call(manager::getNewVersionSync).message);
        reply = "{\"Build_MODEL\":\"X1\"}";
        RomResult bad = call(manager::getNewVersionSync);
        assertEquals(false, bad.isSuccess());
        assertTrue(bad.message, bad.message.startsWith("json_error_exception"));
        status = 500;
        assertEquals("request_error (500)", call(manager::getNewVersionSync).message);
    }

    @Test
    public void romInfoIsPostedOnceUntilTheBuildChanges() throws Exception {
        status = 503;
        assertEquals("request_error (503)", call(() -> RomInfoPoster.post(ctx, false)).message);
        status = 200;
        assertEquals("rom_orange_posted", call(() -> RomInfoPoster.post(ctx, false)).message);
        String body = bodies.get(1);
        assertTrue(body.contains("&Build_DIAG="));
        assertTrue(body.contains("&build_prop_info="));
        assertEquals("rom_already_posted", call(() -> RomInfoPoster.post(ctx, false)).message);
        assertEquals(2, bodies.size());
        // forced: posted again
        assertEquals("rom_orange_posted", call(() -> RomInfoPoster.post(ctx, true)).message);
        assertEquals(3, bodies.size());
    }

    @Test
    public void romInfoIsPostedWhenTheRadioVersionIsUnknown() throws Exception {
        ShadowBuild.setRadioVersion(null);
        assertEquals("rom_orange_posted", call(() -> RomInfoPoster.post(ctx, false)).message);
        assertTrue(bodies.get(0).contains("&Build_getRadioVersion=%3CEXCEPTION%3E"));
    }

    @Test
    public void otherRomsAndTheMainThreadAreRefused() throws Exception {
        shadowOf(ctx.getPackageManager()).removePackage("com.orange.store");
        RomManager manager = RomManager.getInstance(ctx);
        try {
            manager.getNewVersionSync();
            fail("blocking ROM call allowed on the main thread");
        } catch (RunOnMainThreadException expected) {
        }
        assertEquals("non_orange_rom", call(manager::getNewVersionSync).message);
        assertTrue(bodies.isEmpty());
    }
}
