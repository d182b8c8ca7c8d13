package com.v3d.equalcore.internal.scenario.step.ftp;

import static org.junit.Assert.*;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;
import com.v3d.equalcore.internal.kpi.part.EQPercentile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** FTP download and upload against a minimal local FTP server on an ephemeral port named in the step's URL. */
@RunWith(RobolectricTestRunner.class)
public class FtpStepTaskTest {

    private final List<String> commands = new CopyOnWriteArrayList<>();
    private boolean finished;
    private long stored;

    private void serve(ServerSocket server, int size) {
        new Thread(() -> {
            try (Socket c = server.accept(); ServerSocket data = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                PrintWriter out = new PrintWriter(c.getOutputStream(), true);
                out.print("220 ready\r\n"); out.flush();
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line);
                    String cmd = line.split(" ")[0];
                    int p = data.getLocalPort();
                    switch (cmd) {
                        case "USER": out.print("331 pass\r\n"); break;
                        case "PASS": out.print("230 ok\r\n"); break;
                        case "SIZE": out.print("213 " + (stored > 0 ? stored : size) + "\r\n"); break;
                        case "SYST": out.print("215 UNIX\r\n"); break;
                        case "PASV": out.print("227 Entering (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")\r\n"); break;
                        case "RETR":
                            out.print("150 go\r\n"); out.flush();
                            try (Socket d = data.accept(); OutputStream os = d.getOutputStream()) { os.write(new byte[size]); }
                            out.print("226 done\r\n"); break;
                        case "STOR":
                            out.print("150 go\r\n"); out.flush();
                            try (Socket d = data.accept()) { stored = d.getInputStream().readAllBytes().length; }
                            out.print("226 done\r\n"); break;
                        case "QUIT": out.print("221 bye\r\n"); out.flush(); return;
                        default: out.print("250 ok\r\n");
                    }
                    out.flush();
                }
            } catch (Exception ignored) { }
        }).start();
    }

    private EQFtpKpi transfer(EQDirection direction, String url) throws Exception {
        EQFtpKpi kpi = new EQFtpKpi(EQServiceMode.OCM);
        FtpStepDetailConfig cfg = new FtpStepDetailConfig(null, 50, 5, "user", "secret", direction, url);
        // as FtpStepExecutor.runStep fills the KPI before it starts the task
        kpi.getFtpKpiPart().setServer(cfg.getUrl());
        kpi.getFtpKpiPart().setTimeout(cfg.getTimeOut());
        kpi.getFtpKpiPart().setSize(cfg.getSize());
        kpi.getFtpKpiPart().setPercentile(new EQPercentile());
        FtpStepExecutor.FtpTaskHandler handler = new FtpStepExecutor.FtpTaskHandler() {
            public void onFinished() { finished = true; }
            public void onTransferStarted(com.v3d.equalcore.internal.kpi.rawdata.EQFtpRawData d) { }
            public void onProgress(int v, int m, com.v3d.equalcore.internal.kpi.rawdata.EQFtpRawData d) { }
        };
        FtpStepTask task = direction == EQDirection.INCOMING ? new FtpDownloadTask(handler, kpi, cfg) : new FtpUploadTask(handler, kpi, cfg);
        task.setRawDataEnabled(false);
        Thread t = new Thread(task);
        t.start();
        t.join(10000);
        ShadowLooper.idleMainLooper();
        return kpi;
    }

    @Test
    public void downloadsFileFromConfiguredHostAndPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            serve(server, 50000);
            EQFtpKpi kpi = transfer(EQDirection.INCOMING, "ftp://127.0.0.1:" + server.getLocalPort() + "/pub/file.bin");
            assertTrue(finished);
            assertEquals(Integer.valueOf(1), kpi.getFtpKpiPart().getEndId());
            assertEquals(Long.valueOf(50000), kpi.getFtpKpiPart().getVolume());
            assertTrue(commands.toString(), commands.containsAll(List.of("USER user", "PASS secret", "CWD pub/", "RETR file.bin", "QUIT")));
        }
    }

    @Test
    public void uploadsConfiguredSize() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            serve(server, 0);
            EQFtpKpi kpi = transfer(EQDirection.OUTGOING, "ftp://127.0.0.1:" + server.getLocalPort() + "/in/up.bin");
            assertTrue(finished);
            assertEquals(50000, stored);
            assertEquals(Integer.valueOf(1), kpi.getFtpKpiPart().getEndId());
            assertEquals(Long.valueOf(50000), kpi.getFtpKpiPart().getVolume());
            assertTrue(commands.toString(), commands.containsAll(List.of("CWD in/", "STOR up.bin")));
        }
    }

    @Test
    public void refusedConnectionEndsWithSocketFailure() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        EQFtpKpi kpi = transfer(EQDirection.INCOMING, "ftp://127.0.0.1:" + port + "/f.bin");
        assertTrue(finished);
        assertEquals(Integer.valueOf(3), kpi.getFtpKpiPart().getEndId());
        assertEquals(EQFtpException.EQExtendedCode.SOCKET_FAILED.ordinal(), kpi.getFtpKpiPart().getExtendedCode().intValue());
    }
}
