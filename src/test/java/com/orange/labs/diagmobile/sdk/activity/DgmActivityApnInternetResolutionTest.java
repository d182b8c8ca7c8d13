package com.orange.labs.diagmobile.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.orange.authentication.lowLevelApi.impl.IdentityType;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationIdentityImpl;
import com.orange.authentication.manager.ui.flow.LoginAuthenticator;
import com.orange.evdalor.EvdaLorApp;
import com.orange.wifiorange.R;
import com.sun.net.httpserver.HttpServer;

import app.auth.AuthenticationManager;
import app.diagnostics.LocationTracker;
import app.resources.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DgmActivityApnInternetResolutionTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private void serve(int capStatus, String capBody, int confStatus) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean cap = ex.getRequestURI().getPath().endsWith("capabilities");
            synchronized (requests) {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Cookie"));
            }
            byte[] b = (cap ? capBody : "{}").getBytes();
            ex.sendResponseHeaders(cap ? capStatus : confStatus, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        SdkConfig.getInstance(EvdaLorApp.appContext).otaBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Before
    public void boot() {
        shadowOf(EvdaLorApp.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ((EvdaLorApp) EvdaLorApp.application).finalizeAppBootstrap(); // as after the splash permissions
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        LoginAuthenticator.setIdentity(null);
    }

    private static DgmActivityApnInternetResolution open() {
        LocationTracker.getInstance().runDiagnostic("INTERNET_INTERNET_APN_KO");
        Intent i = shadowOf(EvdaLorApp.application).getNextStartedActivity();
        return Robolectric.buildActivity(DgmActivityApnInternetResolution.class, i).setup().get();
    }

    private static String await(DgmActivityApnInternetResolution s, boolean running) throws Exception {
        for (int i = 0; i < 100 && s.resolutionRunning == running; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
        return s.messageView.getText().toString();
    }

    /** A signed-in user asks the operator for the APN settings: capabilities, then the configuration request. */
    @Test
    public void otaRequestSendsCapabilitiesThenConfiguration() throws Exception {
        serve(200, "{\"modelId\":\"M42\",\"otaCapabilities\":[{\"service\":\"GPRS\",\"isCompatible\":\"true\"}]}", 202);
        DgmActivityApnInternetResolution screen = open();
        assertEquals(View.GONE, screen.otaButton.getVisibility()); // not signed in: manual settings only
        screen.finish();

        LowLevelAuthenticationIdentityImpl id = new LowLevelAuthenticationIdentityImpl("usso");
        id.identityType = new IdentityType(2);
        id.cookieName = "wassup";
        id.cookieValue = "abc";
        id.cookieExpiryDate = "29991231000000";
        LoginAuthenticator.setIdentity(id);
        AuthenticationManager.getInstance().OnAuthenticationSuccess("ok"); // signed in: session cookie kept
        screen = open();
        assertEquals("Réglages internet mobile", String.valueOf(screen.useActionBar ? screen.getTitle() : screen.titleView.getText()));
        assertEquals(View.VISIBLE, screen.otaButton.getVisibility());
        screen.otaButton.performClick();
        assertEquals(screen.getString(R.string.dgm_apn_ota_running), screen.messageView.getText().toString());
        for (int i = 0; i < 100 && requests.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(screen.getString(R.string.dgm_apn_message), await(screen, true));
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /public/capabilities?appName="));
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /private/configuration?"));
        assertTrue(requests.get(1), requests.get(1).endsWith("&settingType=APN&deviceType=smartphone&modelId=M42 wassup=abc"));
    }

    /** No compatible GPRS capability, or a refused configuration, ends on the failure message. */
    @Test
    public void refusedOtaShowsFailure() throws Exception {
        LoginAuthenticator.setIdentity(new LowLevelAuthenticationIdentityImpl("usso"));
        serve(200, "{\"modelId\":\"M42\",\"otaCapabilities\":[{\"service\":\"GPRS\",\"isCompatible\":\"false\"}]}", 202);
        DgmActivityApnInternetResolution screen = open();
        screen.otaButton.performClick();
        assertEquals(screen.getString(R.string.dgm_apn_ota_failed), await(screen, true));
        assertEquals(1, requests.size());
        assertEquals(View.GONE, screen.otaButton.getVisibility());
        assertEquals(View.VISIBLE, screen.manualButton.getVisibility());
        server.stop(0);
        requests.clear();

        serve(200, "{\"modelId\":\"M42\",\"otaCapabilities\":[{\"service\":\"GPRS\",\"isCompatible\":\"true\"}]}", 503);
        screen = open();
        screen.otaButton.performClick();
        assertEquals(screen.getString(R.string.dgm_apn_ota_failed), await(screen, true));
        assertEquals(2, requests.size());
    }
}
