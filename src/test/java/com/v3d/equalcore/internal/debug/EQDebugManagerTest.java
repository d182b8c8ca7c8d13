package com.v3d.equalcore.internal.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.v3d.android.library.logger.loggers.FileLogger;
import com.v3d.equalcore.external.bootstrap.SdkHostApp;
import com.v3d.equalcore.external.exception.EQError;
import com.v3d.equalcore.external.manager.debug.EQLogListener;
import com.v3d.equalcore.inpc.client.manager.DebugManagerProxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app asks the SDK to send its logs: they are zipped and posted to the back end's /ws/4/trace. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkHostApp.class)
public class EQDebugManagerTest {

    static HttpServer server;
    static final List<String> uploads = new CopyOnWriteArrayList<>();
    static final String[] answer = {"KO"};

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // the app's start also asks for its DQA id (/ws/4/customer): left unanswered here
            if (!ex.getRequestURI().getPath().endsWith("/trace")) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            uploads.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        SdkHostApp.server = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        SdkHostApp.server = null;
        server.stop(0);
    }

    @Test
    public void logsAreZippedAndUploadedUntilTheServerAccepts() throws Exception {
        SdkHostApp app = ((SdkHostApp) RuntimeEnvironment.getApplication()).awaitConnected();
        File logs = new File(app.getFilesDir(), "logs");
        File rolled = FileLogger.getRolledLogFolder(logs);
        rolled.mkdirs();
        Files.write(new File(rolled, "sdk.log").toPath(), "ligne de log".getBytes(StandardCharsets.UTF_8));
        DebugManagerProxy debug = (DebugManagerProxy) app.getCoreClient().getManager(200);

        // the server does not answer OK: the zip stays in the outbox
        assertEquals("5000", send(debug));
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).startsWith("/ws/4/trace "));
        assertTrue(uploads.get(0), uploads.get(0).contains("-logs.zip") && uploads.get(0).contains("sdk.log"));
        assertEquals(0, rolled.listFiles(File::isFile).length);
        assertEquals(1, new File(logs, "outbox").list().length);

        answer[0] = "OK";
        assertEquals("ok", send(debug));
        assertEquals(2, uploads.size());
        assertEquals(0, new File(logs, "outbox").list().length);
    }

    private static String send(DebugManagerProxy debug) throws InterruptedException {
        BlockingQueue<String> result = new LinkedBlockingQueue<>();
        debug.sendLogs(new EQLogListener() {
            public void onSuccess() { result.add("ok"); }
            public void onFailed(EQError error) { result.add(String.valueOf(error.getErrorCode())); }
        });
        for (int i = 0; i < 1200 && result.isEmpty(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return result.poll(1, TimeUnit.SECONDS);
    }
}
