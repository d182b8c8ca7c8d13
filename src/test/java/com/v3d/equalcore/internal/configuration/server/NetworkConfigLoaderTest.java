package com.v3d.equalcore.internal.configuration.server;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.ConfigurationService;
import com.v3d.equalcore.internal.license2.LicenseProvider;
import com.v3d.equalcore.internal.spooler.PendingKpiCounter;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigLoaderTest {

    private String body;
    private int status = 200;

    @Test
    public void fetchesSavesAndParsesPortalConfig() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/ws/4/configuration", ex -> {
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] xml = "<response><configuration><spooler><interval>600</interval></spooler></configuration></response>".getBytes();
            ex.sendResponseHeaders(status, xml.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(xml); }
        });
        server.start();
        try {
            EqualoneConfig customer = new EqualoneConfig(ctx);
            SafeModeManager.instance = new SafeModeManager(ctx, customer);
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort());
            ConfigRequest request = new ConfigRequest(url, "default", 1, null, -1, 30, 10, false, false, null, 3);
            NetworkConfigLoader loader = new NetworkConfigLoader(ctx, new ConfigurationService(url, customer, new LicenseProvider(ctx, customer)),
                    new ConfigServerParser(), request, null, new PendingKpiCounter(ctx, new File(ctx.getFilesDir(), "kpis")));

            ServerConfiguration config = loader.loadConfiguration();
            assertEquals(600, config.getConfiguration().getSpooler().getInterval());
            assertTrue(new File(config.mPath).getName().startsWith("com.v3d.eqcore.config_"));
            assertTrue(new File(config.mPath).exists());
            assertTrue(body, body.contains("os=android") && body.contains("active=0") && body.contains("groupId=3"));

            status = 500;
            try {
                loader.loadConfiguration();
                fail();
            } catch (EQTechnicalException e) {
                assertEquals(5000, e.getCodeError());
            }
        } finally {
            server.stop(0);
            SafeModeManager.instance = null;
        }
    }

    @Test
    public void cachedFetchSwitchingToHttpKeepsTheServerPort() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/ws/4/configuration", ex -> {
            byte[] xml = "<response><configuration><spooler><interval>700</interval></spooler></configuration></response>".getBytes();
            ex.sendResponseHeaders(200, xml.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(xml); }
        });
        server.start();
        try {
            EqualoneConfig customer = new EqualoneConfig(ctx);
            SafeModeManager.instance = new SafeModeManager(ctx, customer);
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort());
            ConfigRequest request = new ConfigRequest(url, "default", 1, null, 1000, 30, 10, false, true, null, 3);
            NetworkConfigLoader loader = new NetworkConfigLoader(ctx, new ConfigurationService(url, customer, new LicenseProvider(ctx, customer)),
                    new ConfigServerParser(), request, null, new PendingKpiCounter(ctx, new File(ctx.getFilesDir(), "kpis")));
            assertEquals(700, loader.loadConfiguration().getConfiguration().getSpooler().getInterval());
        } finally {
            server.stop(0);
            SafeModeManager.instance = null;
        }
    }
}
