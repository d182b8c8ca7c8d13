/*
 * Shows a system biometric prompt bound to a crypto object and reports the outcome through a
 * three-method callback. All the work happens in the constructor: it checks its arguments, picks
 * the prompt text (the title differs for enrolment), creates the prompt for the given activity and
 * starts authentication at once. The inner callback class turns each library event into one
 * listener call, handing back the unlocked cipher on success.
 */
package com.orange.authentication.manager.ui.biometric;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.R;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricsFragment extends Fragment {
    public final BiometricsFragment.AuthCallback listener;
    public BiometricPrompt.PromptInfo promptInfo;
    public HashMap cachedViews;
    public BiometricPrompt biometricPrompt;
    public final BiometricPrompt.CryptoObject cryptoObject;

    /**
     * Each override forwards one library event to the listener held by the enclosing fragment.
     */
    private final class CustomBiometricsFragment extends BiometricPrompt.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            if (errString == null) {
                Intrinsics.checkNotNullParameter(null, "errString");
                throw null;
            }

            // The error code and message are dropped, so the listener only learns that the prompt
            // ended with an error.
            super.onAuthenticationError(errorCode, errString);
            // see BiometricPrompt documentation of errorCode
            BiometricsFragment.this.listener.onError();
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
            if (result == null) {
                Intrinsics.checkNotNullParameter(null, "result");
                throw null;
            }

            // The cipher comes from the result's crypto object. Null reaches the listener when the
            // result carries none.
            BiometricPrompt.CryptoObject resultCrypto = result.getCryptoObject();
            BiometricsFragment.this.listener.onSucceeded(resultCrypto != null ? resultCrypto.getCipher() : null);
        }

        @Override
        public void onAuthenticationFailed() {
            // This is called for a biometric that was read but not recognised. The prompt stays
            // open, so it may fire several times before success or error.
            super.onAuthenticationFailed();
            BiometricsFragment.this.listener.onFailed();
        }
    }

    /**
     * onSucceeded may receive a null cipher, and onFailed reports one rejected try rather than the
     * end of the prompt.
     */
    public interface AuthCallback {
        void onError();

        void onSucceeded(@Nullable Cipher c);

        void onFailed();
    }

    /**
     * The null guard means this does nothing while no cache map exists.
     */
    public void clearCachedViews() {
        HashMap views = this.cachedViews;
        if (views != null) {
            views.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }


    /**
     * Constructing the object shows the prompt. ctx must be a FragmentActivity, or the cast below
     * throws ClassCastException.
     */
    public BiometricsFragment(@NonNull Context ctx, @NonNull BiometricAuthenticator.Usage usage, @NonNull BiometricsFragment.AuthCallback listener, @NonNull BiometricPrompt.CryptoObject crypto) {
        super();
        // Arguments are checked in the order ctx, usage, listener, crypto. The first null one
        // makes the intrinsic throw with that parameter's name.
        if (ctx == null) {
            Intrinsics.checkNotNullParameter(null, "ctx");
            throw null;
        } else if (usage == null) {
            Intrinsics.checkNotNullParameter(null, "usage");
            throw null;
        } else if (listener == null) {
            Intrinsics.checkNotNullParameter(null, "listener");
            throw null;
        } else if (crypto == null) {
            Intrinsics.checkNotNullParameter(null, "crypto");
            throw null;
        } else {
            this.listener = listener;
            this.cryptoObject = crypto;

            String title = ctx.getString(R.string.wass_fingerprint_main_title);
            Intrinsics.checkNotNullExpressionValue(title, "ctx.getString(R.string.w\u2026s_fingerprint_main_title)");
            String subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message);
            Intrinsics.checkNotNullExpressionValue(subtitle, "ctx.getString(R.string.w\u2026rprint_enrolment_message)");
            String description = ctx.getString(R.string.wass_fingerprint_main_sensor);
            Intrinsics.checkNotNullExpressionValue(description, "ctx.getString(R.string.w\u2026_fingerprint_main_sensor)");
            String negativeButton = ctx.getString(R.string.wass_fingerprint_main_cancel_button);
            Intrinsics.checkNotNullExpressionValue(negativeButton, "ctx.getString(R.string.w\u2026print_main_cancel_button)");
            // Only enrolment changes the title. The subtitle is the enrolment message in both
            // cases.
            if (BiometricAuthenticator.Usage.ENROLMENT == usage) {
                title = ctx.getString(R.string.wass_fingerprint_enrolment_title);
                Intrinsics.checkNotNullExpressionValue(title, "ctx.getString(R.string.w\u2026gerprint_enrolment_title)");
                subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message);
                Intrinsics.checkNotNullExpressionValue(subtitle, "ctx.getString(R.string.w\u2026rprint_enrolment_message)");
            }

            // The builder checks the title and cancel text; authenticate attaches the library's
            // biometric fragment to the activity and starts the prompt.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title).setSubtitle(subtitle)
                    .setDescription(description).setNegativeButtonText(negativeButton).setConfirmationRequired(true).build();
            this.promptInfo = promptInfo;

            FragmentActivity ctx2 = (FragmentActivity) ctx;
            // Callbacks run on the main executor, so the listener is called on the UI thread.
            Executor executor = ContextCompat.getMainExecutor(ctx);
            BiometricPrompt prompt = new BiometricPrompt(ctx2, executor, new CustomBiometricsFragment());
            this.biometricPrompt = prompt;
            prompt.authenticate(promptInfo, this.cryptoObject);
        }
    }
}
