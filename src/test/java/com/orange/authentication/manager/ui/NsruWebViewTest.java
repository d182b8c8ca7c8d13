package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import app.auth.AuthenticationManager;

/** J9 account creation: the page gets the app's public key, and the login it returns encrypted with it comes back to the hub in clear. */
@RunWith(RobolectricTestRunner.class)
public class NsruWebViewTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void createdAccountLoginComesBackDecrypted() throws Exception {
        AuthenticationManager.getInstance();
        NsruWebView page = Robolectric.buildActivity(NsruWebView.class, new Intent(RuntimeEnvironment.getApplication(), NsruWebView.class)
                .putExtra("mode", false).putExtra("design", true)).setup().get();
        WebView view = page.findViewById(R.id.was_sdk_nsru_web_view);
        assertEquals("http://127.0.0.1:8491/", shadowOf(view).getLastLoadedUrl());
        String pem = Uri.decode(shadowOf(view).getLastAdditionalHttpHeaders().get("x-pub-key"));
        assertTrue(pem, pem.startsWith("-----BEGIN PUBLIC KEY-----\n"));
        // the account server encrypts the new login with that key
        byte[] der = Base64.decode(pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, key);
        String id = Uri.encode(Base64.encodeToString(c.doFinal("jean@orange.fr".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://nsru.example/done?webview_action=closewebview&id=" + id, null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("jean@orange.fr", shadowOf(page).getResultIntent().getStringExtra("NSRU_LOGIN"));

        // a page that closes without a valid id creates nothing
        page = Robolectric.buildActivity(NsruWebView.class, new Intent(RuntimeEnvironment.getApplication(), NsruWebView.class)).setup().get();
        view = page.findViewById(R.id.was_sdk_nsru_web_view);
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://nsru.example/done?webview_action=closewebview&id=AAAA", null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
