package com.orange.authentication.manager.ui.flow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.ui.PasswordActivity;
import com.orange.authentication.manager.ui.WebViewForgottenPassword;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.auth.AuthenticationManager;

/** J3/J13 error mapping: each refusal of a password sign-in shows its message (or the new-password page) and reaches the app's error listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthenticatorTest {
    @Rule public AuthTestServer srv = new AuthTestServer();
    PasswordActivity screen;

    /** Submits a password and returns the message of the dialog shown for the refusal. */
    String refusal() throws Exception {
        ShadowDialog.reset();
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("pw");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        AuthTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusalsShowTheirMessageOrTheNewPasswordPage() throws Exception {
        List<String> traced = new CopyOnWriteArrayList<>();
        AuthenticationManager.getInstance().client.setAuthenticationErrorListener((error, login) -> traced.add(error.getTypeError() + " " + login));
        screen = Robolectric.buildActivity(PasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra(PasswordActivity.LOGIN_EXTRA, "jean@orange.fr")).setup().get();
        srv.replies.add("401 mauvais mot de passe");
        assertEquals("Mot de passe incorrect", refusal());
        srv.replies.set(0, "401 <WTResponse><error><code>221</code></error></WTResponse>");
        assertEquals("Votre compte est bloqué. Contactez le service client.", refusal());
        AuthTestServer.await(() -> traced.size() >= 2);
        assertTrue(traced.toString(), traced.contains("WT_API_ERROR jean@orange.fr"));

        // device clock more than a day away from the server's
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread t = new Thread(() -> {
                try (Socket s = ss.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    int len = 0;
                    for (String l; !(l = in.readLine()).isEmpty(); ) if (l.toLowerCase().startsWith("content-length:")) len = Integer.parseInt(l.substring(15).trim());
                    in.skip(len);
                    OutputStream o = s.getOutputStream();
                    o.write("HTTP/1.1 401 Unauthorized\r\nDate: Mon, 01 Jan 2001 00:00:00 GMT\r\nContent-Length: 2\r\nConnection: close\r\n\r\nno".getBytes(StandardCharsets.ISO_8859_1));
                    o.flush();
                } catch (Exception ignored) { }
            });
            t.start();
            LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR.url = "http://127.0.0.1:" + ss.getLocalPort() + "/";
            assertEquals("La date et l'heure de votre téléphone sont incorrectes. Corrigez-les puis réessayez.", refusal());
            t.join(2000);
        }
        LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR.url = "http://127.0.0.1:" + srv.server.getAddress().getPort() + "/";

        // temporary password: the field is emptied, and the dialog's button opens the page the server gave
        srv.replies.set(0, "401 <WTResponse><error><code>1010</code><lostlocation>https://pwd.example/#!/tmp</lostlocation></error></WTResponse>");
        assertEquals(screen.getString(R.string.wass_dialog_temporarypassword_message,
                com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen.getConfiguration().getAccountType()), refusal());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, screen.findViewById(R.id.was_sdk_password_button_submit).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewForgottenPassword.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pwd.example/tmp", web.getStringExtra("url"));
        assertEquals("jean@orange.fr", web.getStringExtra("login"));
    }
}
