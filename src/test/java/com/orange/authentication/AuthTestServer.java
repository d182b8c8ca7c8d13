package com.orange.authentication;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.lowLevelApi.impl.SsoContentProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.sso.util.SsoUtils;
import standin.StandInServers;

/**
 * Test rule: a local sign-in server (WT and Mobile Connect) on 127.0.0.1, set as the app's platform
 * (PROD_FREE_NATIONAL_FR) URLs. Replies are queued per test: "status body" strings, last one repeats.
 */
public class AuthTestServer extends ExternalResource {
    public HttpServer server;
    /** "METHOD path?query body Cookie:header" of each request, URL-decoded, and the x-signature header of each. */
    public final List<String> requests = new CopyOnWriteArrayList<>(), signatures = new CopyOnWriteArrayList<>();
    public final List<String> replies = new CopyOnWriteArrayList<>();
    String oldUrl, oldMcUrl;
    static final LowLevelAuthenticationPlatform P = LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR;

    /** The same rule with the stand-in sign-in servers (standin.StandInServers) at the platform's shipped URLs. */
    public static AuthTestServer standIn() {
        return new AuthTestServer() {
            @Override
            void listen() throws Exception {
                StandInServers.start();
            }
        };
    }

    void listen() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(URLDecoder.decode(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body, StandardCharsets.UTF_8)
                    + " Cookie:" + ex.getRequestHeaders().getFirst("Cookie"));
            signatures.add(String.valueOf(ex.getRequestHeaders().getFirst("x-signature")));
            String r = replies.size() > 1 ? replies.remove(0) : replies.isEmpty() ? "500 " : replies.get(0);
            int sp = r.indexOf(' ');
            if (r.startsWith("Location:", sp + 1)) { // "200 Location:/path body"
                int e = r.indexOf(' ', sp + 1);
                ex.getResponseHeaders().add("Location", r.substring(sp + 10, e));
                r = r.substring(0, sp) + r.substring(e);
            }
            byte[] b = r.substring(sp + 1).getBytes(StandardCharsets.UTF_8);
            int status = Integer.parseInt(r.substring(0, sp));
            if (b.length > 0 && b[0] == '{') ex.getResponseHeaders().add("Content-Type", "application/json");
            if (status == 204) { ex.sendResponseHeaders(204, -1); ex.close(); return; }
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        oldUrl = P.url; oldMcUrl = P.mcUrl;
        P.url = base; P.mcUrl = base;
    }

    @Override
    protected void before() throws Exception {
        listen();
        FakeAndroidKeyStore.install();
        // each test has a new Application: the app's process-wide sign-in objects start over
        app.auth.AuthenticationManager.instance = null;
        com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen.configuration = null;
        // SsoUtils.resolveProviderUri enables the app's SSO provider under a LocalServerSocket lock and
        // finds it with queryContentProviders: neither works in Robolectric, so set what it resolves.
        Context cx = RuntimeEnvironment.getApplication();
        cx.getPackageManager().setComponentEnabledSetting(new ComponentName(cx, SsoContentProvider.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        SsoUtils.s_ssoUri = Uri.parse("content://com.orange.authentication.ssocontentprovider." + cx.getPackageName());
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop(0);
            P.url = oldUrl; P.mcUrl = oldMcUrl;
        }
        SsoUtils.s_ssoUri = null;
        java.security.Security.removeProvider("AndroidKeyStore");
    }

    public static String idents(String... kv) {
        StringBuilder s = new StringBuilder("200 <wt>");
        for (int i = 0; i < kv.length; i += 2) s.append("<ident name=\"").append(kv[i]).append("\" value=\"").append(kv[i + 1]).append("\"/>");
        return s.append("</wt>").toString();
    }

    /** A stay-signed-in password sign-in of login, opting in to fingerprint sign-in or not; the next queued reply must accept it. */
    public static void storeAccount(String login, String pwd, boolean fingerprint) throws Exception {
        app.auth.AuthenticationManager.getInstance();
        com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley api = new com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley(
                RuntimeEnvironment.getApplication(), com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen.getConfiguration().getLowLevelConfiguration());
        String[] r = new String[1];
        api.addListener(new com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener() {
            public void onAuthenticationSuccess(String id) { r[0] = "ok"; }
            public void onAuthenticationFailure(String id, com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData e) { r[0] = e.getType(); }
        });
        if (login.contains("@")) api.authenticateWithEmailAndPassword("r", true, login, pwd, fingerprint, com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType.none);
        else api.authenticateWithMsisdnAndPassword("r", true, login, pwd, fingerprint, com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType.none);
        await(() -> r[0] != null);
        org.junit.Assert.assertEquals("ok", r[0]);
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) { ShadowLooper.idleMainLooper(); Thread.sleep(10); }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the hub to start a screen for the request code (skipping the hub's own start): its start, or null. */
    public static ShadowActivity.IntentForResult awaitStartedForResult(android.app.Activity hub, int requestCode) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> {
            while ((next[0] = org.robolectric.Shadows.shadowOf(hub).getNextStartedActivityForResult()) != null && next[0].requestCode != requestCode) { }
            return next[0] != null;
        });
        return next[0];
    }
}
