package com.orange.authentication.lowLevelApi.impl;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationIdentity;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationListener;
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType;
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApi;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.util.Arrays;

import app.auth.AuthenticationManager;

/** J3 (+J8, J10): password sign-in against a local WT server, with the SDK configured as the app does (AuthenticationManager). */
@RunWith(RobolectricTestRunner.class)
public class PasswordSignInTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    /** Runs one email/password sign-in and returns "ok" or the error type with its message. */
    static String signIn(LowLevelAuthenticationUsingVolley api, boolean staySignedIn) throws Exception {
        final String[] result = new String[1];
        LowLevelAuthenticationListener l = new LowLevelAuthenticationListener() {
            public void onAuthenticationSuccess(String requestId) { result[0] = "ok"; }
            public void onAuthenticationFailure(String requestId, LowLevelAuthenticationApiErrorData error) { result[0] = error.getType() + ":" + error.get_message(); }
        };
        api.addListener(l);
        api.authenticateWithEmailAndPassword("r1", staySignedIn, "jean@orange.fr", "s3cret", false, LowLevelEnforcementType.none);
        AuthTestServer.await(() -> result[0] != null);
        api.removeListener(l);
        return result[0];
    }

    static LowLevelAuthenticationUsingVolley api() {
        AuthenticationManager.getInstance();
        return new LowLevelAuthenticationUsingVolley(RuntimeEnvironment.getApplication(),
                ClientAuthenticationApiImplTwoScreen.getConfiguration().getLowLevelConfiguration());
    }

    @Test
    public void passwordSignInSendsSignedFormAndStoresIdentityWithCookie() throws Exception {
        srv.replies.add(idents("uit", "2", "cooses", "C00KIE", "ulo", "jean@orange.fr", "msisdn", "33612345678",
                "tokenSDK", "tok1", "hashSDK", "h1", "usc", "7"));
        LowLevelAuthenticationUsingVolley api = api();
        assertEquals("ok", signIn(api, true));
        String req = srv.requests.get(0);
        assertTrue(req, req.startsWith("POST /WT/userinfo/sdk "));
        assertTrue(req, req.contains("wt-email=jean@orange.fr") && req.contains("wt-pwd=s3cret") && req.contains("serv=YOUR_SERVICE_ID"));
        assertTrue(req, req.contains(",usc&"));
        assertTrue(srv.signatures.get(0), srv.signatures.get(0).startsWith("SDKAPI-"));

        LowLevelAuthenticationIdentity current = api.getCurrentIdentity();
        assertEquals("C00KIE", current.getCookieValue());
        assertEquals("7", current.getRawWassupValue("usc"));
        // stay signed in: kept in the WAS and SSO stores, read back through the app's client
        ClientAuthenticationApi client = AuthenticationManager.getInstance().client;
        LowLevelAuthenticationIdentity stored = client.getLastStoredIdentity();
        assertNotNull(stored);
        assertEquals("jean@orange.fr", stored.getEmail());
        assertEquals(Arrays.asList("jean@orange.fr"), Arrays.asList(client.getEmailsOrTelsOfSsoIdentities()));
        HttpCookie cookie = client.getHttpCookieOfIdentity(stored);
        assertEquals("wassup", cookie.getName());
        assertEquals("C00KIE", cookie.getValue());
        assertTrue(cookie.getMaxAge() > 150L * 24 * 3600);
    }

    @Test
    public void serverErrorsAndBadRepliesAreReported() throws Exception {
        LowLevelAuthenticationUsingVolley api = api();
        srv.replies.add("401 mauvais mot de passe");
        assertEquals("INVALIDCREDENTIALS:mauvais mot de passe", signIn(api, false));
        // WT error codes in the refusal: blacklisted, temporary / expired / non-compliant password
        srv.replies.set(0, "401 <WTResponse><error><code>221</code></error></WTResponse>");
        assertEquals("BLACKLISTED:BLACK_LISTED", signIn(api, false));
        srv.replies.set(0, "401 x<WTResponse><error><code>1010</code><lostlocation>https://pwd/tmp</lostlocation></error></WTResponse>");
        assertEquals("TEMPORARYPASSWORD:https://pwd/tmp", signIn(api, false));
        srv.replies.set(0, "401 <WTResponse><error><code>1020</code><lostlocation>u</lostlocation></error></WTResponse>");
        assertEquals("EXPIREDTEMPORARYPASSWORD:TEMPORARY_PWD_EXPIRED", signIn(api, false));
        srv.replies.set(0, "401 <WTResponse><error><code>1030</code></error></WTResponse>");
        assertEquals("PASSWORDNOTCOMPLIANT:NOT_COMPLIANT", signIn(api, false));
        srv.replies.set(0, "200 <wt></wt>");
        assertTrue(signIn(api, false).startsWith("NOVALIDBACKENDRESPONSE"));
        srv.replies.set(0, idents("uit", "2", "ulo", "jean@orange.fr"));
        assertEquals("MISSINGPARAMETERINRESPONSE:Mandatory field missing : cooses", signIn(api, false));
        srv.replies.set(0, idents("uit", "9", "cooses", "C"));
        assertEquals("MISSINGPARAMETERINRESPONSE:Mandatory field missing : uit", signIn(api, false));
        // not signed in to stay: nothing stored
        assertNull(api.getLastStoredIdentity());
    }
}
