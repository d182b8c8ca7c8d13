package com.orange.authentication.manager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.manager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.auth.AuthenticationManager;

/** J9: "forgotten password" on the password screen opens the web flow for the login, which closes itself when the page says so. */
@RunWith(RobolectricTestRunner.class)
public class WebViewForgottenPasswordTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    @Test
    public void forgottenPasswordOpensWebPageForLoginAndClosesOnRequest() {
        AuthenticationManager.getInstance();
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class).putExtra(PasswordActivity.LOGIN_EXTRA, "jean@orange.fr")).setup().get();
        password.findViewById(R.id.was_sdk_password_button_forgotten).performClick();
        ShadowLooper.idleMainLooper();
        // confirmation first
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(password).getNextStartedActivity();
        assertEquals(WebViewForgottenPassword.class.getName(), started.getComponent().getClassName());
        WebViewForgottenPassword web = Robolectric.buildActivity(WebViewForgottenPassword.class, started).setup().get();
        WebView view = web.findViewById(R.id.was_sdk_forgotten_password_web_view);
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().endsWith("&login=jean@orange.fr"));
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://links.example/done?webview_action=closewebview&login=jean@orange.fr", null);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("jean@orange.fr", shadowOf(web).getResultIntent().getStringExtra(PasswordActivity.LOGIN_EXTRA));
    }
}
