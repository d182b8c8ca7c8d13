package com.orange.authentication.manager.ui.biometric;

import static com.orange.authentication.AuthTestServer.idents;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.lifecycle.ViewModelProvider;

import com.orange.authentication.AuthTestServer;
import com.orange.authentication.lowLevelApi.impl.LowLevelAuthenticationUsingVolley;
import com.orange.authentication.manager.R;
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen;
import com.orange.authentication.manager.ui.PasswordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import app.auth.AuthenticationManager;

/** J5: after a password sign-in the user is offered fingerprint sign-in; "no" forgets the password, "yes" keeps it once the finger is read. */
@RunWith(RobolectricTestRunner.class)
public class BiometricEnrollmentDialogTest {
    @Rule public AuthTestServer srv = new AuthTestServer();

    /** A device with an enrolled finger, as BiometricSupport checks it. */
    public static void fingerprintDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.USE_BIOMETRIC");
        ((org.robolectric.shadows.ShadowBiometricManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
    }

    /** The finger is read: the prompt started by the SDK on this activity reports success. */
    public static void fingerRead(androidx.fragment.app.FragmentActivity a) throws Exception {
        Class<?> vmClass = Class.forName("androidx.biometric.BiometricViewModel");
        Object vm = new ViewModelProvider(a).get((Class) vmClass);
        Method cb = vmClass.getDeclaredMethod("getClientCallback"), crypto = vmClass.getDeclaredMethod("getCryptoObject");
        cb.setAccessible(true); crypto.setAccessible(true);
        java.lang.reflect.Constructor<BiometricPrompt.AuthenticationResult> c =
                BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        c.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) cb.invoke(vm)).onAuthenticationSucceeded(c.newInstance(crypto.invoke(vm), 2));
    }

    PasswordActivity signIn() throws Exception {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PasswordActivity.class)
                .putExtra(PasswordActivity.LOGIN_EXTRA, "jean@orange.fr").putExtra(PasswordActivity.STAY_SIGNED_IN_EXTRA, true)).setup().get();
        ShadowDialog.reset();
        ((TextView) screen.findViewById(R.id.was_sdk_password_edittext)).setText("s3cret");
        screen.findViewById(R.id.was_sdk_password_button_submit).performClick();
        AuthTestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.was_sdk_button_touch_id_yes) != null);
        return screen;
    }

    @Test
    public void offerAfterPasswordSignInKeepsOrForgetsThePassword() throws Exception {
        fingerprintDevice();
        AuthenticationManager.getInstance();
        srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
        LowLevelAuthenticationUsingVolley api = new LowLevelAuthenticationUsingVolley(RuntimeEnvironment.getApplication(),
                ClientAuthenticationApiImplTwoScreen.getConfiguration().getLowLevelConfiguration());

        PasswordActivity screen = signIn();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Voulez-vous utiliser votre empreinte pour vous connecter à ce compte ?",
                ((TextView) offer.findViewById(R.id.was_sdk_text_touch_id)).getText().toString());
        assertTrue(api.isFingerPrintAvailable("jean@orange.fr"));
        offer.findViewById(R.id.was_sdk_button_touch_id_no).performClick();
        AuthTestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertFalse(api.isFingerPrintAvailable("jean@orange.fr"));

        screen = signIn();
        ShadowDialog.getLatestDialog().findViewById(R.id.was_sdk_button_touch_id_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        fingerRead(screen);
        AuthTestServer.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(api.isFingerPrintAvailable("jean@orange.fr"));
    }

    @Test
    public void offerOpensInTheAlternativeBranding() throws Exception {
        fingerprintDevice();
        AuthenticationManager.getInstance();
        ClientAuthenticationApiImplTwoScreen.getConfiguration().setOrangeDesign(false);
        try {
            srv.replies.add(idents("uit", "2", "cooses", "C1", "ulo", "jean@orange.fr", "tokenSDK", "tok1", "hashSDK", "h1"));
            signIn();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            // the alternative branding's logo and fingerprint art, set after its font is loaded from the assets
            assertEquals(R.drawable.was_sdk_alternative_logo, shadowOf(((ImageView) offer.findViewById(R.id.was_sdk_logo)).getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.was_sdk_alternative_empreinte, shadowOf(((ImageView) offer.findViewById(R.id.was_sdk_logo_touch_id)).getDrawable()).getCreatedFromResId());
        } finally {
            ClientAuthenticationApiImplTwoScreen.getConfiguration().setOrangeDesign(true);
        }
    }
}
