package com.orange.authentication.manager.ui.biometric;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.orange.authentication.manager.R;

import j.d.d0;
import j.d.q_2;
import j.p.d.p_2;
import j.p.d.w;

import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import o.k.b.g;

/**
 * Builds and starts authentication from its constructor. Outcomes reach the listener through
 * onError, onSucceeded or onFailed.
 */
public final class BiometricsFragment extends Fragment {
    public final BiometricsFragment.AuthCallback listener;
    public q_2.d promptInfo;
    public HashMap cachedViews;
    public q_2 biometricPrompt;
    public final q_2.c cryptoObject;

    private final class CustomBiometricsFragment extends q_2.a_2 {

        @Override
        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
            if (errString == null) {
                g.h("errString");
                throw null;
            }

            super.onAuthenticationError(errorCode, errString);
            // see BiometricPrompt documentation of errorCode
            BiometricsFragment.this.listener.onError();
        }

        @Override
        public void onAuthenticationSucceeded(@NonNull q_2.b result) {
            if (result == null) {
                g.h("result");
                throw null;
            }

            q_2.c resultCrypto = result.a;
            // The listener gets the Cipher carried by the result, or null when the result has no
            // crypto object.
            BiometricsFragment.this.listener.onSucceeded(resultCrypto != null ? resultCrypto.b : null);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // A rejected attempt is reported through onFailed, separately from errors.
            BiometricsFragment.this.listener.onFailed();
        }
    }

    public interface AuthCallback {
        void onError();

        void onSucceeded(@Nullable Cipher c);

        void onFailed();
    }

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
     * All four arguments are checked for null. ctx must also be of the activity type it is cast to
     * further down, or construction fails with ClassCastException.
     */
    public BiometricsFragment(@NonNull Context ctx, @NonNull BiometricAuthenticator.Usage2 usage, @NonNull BiometricsFragment.AuthCallback listener, @NonNull q_2.c crypto) {
        super();
        if (ctx == null) {
            g.h("ctx");
            throw null;
        } else if (usage == null) {
            g.h("usage");
            throw null;
        } else if (listener == null) {
            g.h("listener");
            throw null;
        } else if (crypto == null) {
            g.h("crypto");
            throw null;
        } else {
            this.listener = listener;
            this.cryptoObject = crypto;

            String title = ctx.getString(R.string.wass_fingerprint_main_title);
            g.b(title, "ctx.getString(R.string.w\u2026s_fingerprint_main_title)");
            String subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message);
            g.b(subtitle, "ctx.getString(R.string.w\u2026rprint_enrolment_message)");
            String description = ctx.getString(R.string.wass_fingerprint_main_sensor);
            g.b(description, "ctx.getString(R.string.w\u2026_fingerprint_main_sensor)");
            String negativeButton = ctx.getString(R.string.wass_fingerprint_main_cancel_button);
            g.b(negativeButton, "ctx.getString(R.string.w\u2026print_main_cancel_button)");
            // The subtitle already holds the enrolment message in both cases, so enrolment changes
            // only the title. Description and cancel text stay the same.
            if (BiometricAuthenticator.Usage2.ENROLMENT == usage) {
                title = ctx.getString(R.string.wass_fingerprint_enrolment_title);
                g.b(title, "ctx.getString(R.string.w\u2026gerprint_enrolment_title)");
                subtitle = ctx.getString(R.string.wass_fingerprint_enrolment_message);
                g.b(subtitle, "ctx.getString(R.string.w\u2026rprint_enrolment_message)");
            }

            // Validate the prompt settings before building the prompt info
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("Title must be set and non-empty.");
            }
            if (!i.a.a.a.a.a.c.e.i.b.c0(0)) {
                throw new IllegalArgumentException(new StringBuilder("Authenticator combination is unsupported on API ")
                        .append(Build.VERSION.SDK_INT).append(": ").append(String.valueOf(0)).toString());
            }
            // With the literal 0 in this check, an empty cancel text always throws.
            if (TextUtils.isEmpty(negativeButton) && 0 == 0) {
                throw new IllegalArgumentException("Negative text must be set and non-empty.");
            }
            if (!TextUtils.isEmpty(negativeButton) && 0 != 0) {
                throw new IllegalArgumentException("Negative text must not be set if device credential authentication is allowed.");
            }

            q_2.d promptInfo = new q_2.d(title, subtitle, description, negativeButton, true, false, 0);
            g.b(promptInfo, "BiometricPrompt.PromptIn\u2026                 .build()");
            this.promptInfo = promptInfo;

            // A Context of any other type throws ClassCastException here.
            j.p.d.c ctx2 = (j.p.d.c) ctx;
            Executor executor = j.j.f.a_2.h(ctx);
            q_2 prompt = new q_2(ctx2, executor, new CustomBiometricsFragment());
            this.biometricPrompt = prompt;

            // Start authentication with the crypto object, attaching the internal biometric fragment if needed
            q_2.d info = this.promptInfo;
            q_2.c cryptoObj = this.cryptoObject;
            if (info == null) {
                throw new IllegalArgumentException("PromptInfo cannot be null.");
            }
            if (cryptoObj == null) {
                throw new IllegalArgumentException("CryptoObject cannot be null.");
            }
            int authenticators = i.a.a.a.a.a.c.e.i.b.L(info, cryptoObj);
            // Throws when the low eight bits are all set, e.g. 0x80FF is rejected and 0x800F is
            // not.
            if ((authenticators & 0xff) == 255) {
                throw new IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
            }
            // Before API 30, any value for which a0 returns true is rejected.
            if (Build.VERSION.SDK_INT < 30 && i.a.a.a.a.a.c.e.i.b.a0(authenticators)) {
                throw new IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.");
            }
            // When a is null or T() returns true, nothing is shown and no error is raised.
            if (prompt.a != null && !prompt.a.T()) {
                p_2 fragmentManager = prompt.a;
                // The lookup by tag means a second construction reuses the existing fragment
                // instead of adding another one.
                j.d.e_2 biometricFragment = (j.d.e_2) fragmentManager.I("androidx.biometric.BiometricFragment");
                if (biometricFragment == null) {
                    biometricFragment = new j.d.e_2();
                    w transaction = new j.p.d.a_2(fragmentManager);
                    transaction.h(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
                    transaction.e();
                    fragmentManager.C(true);
                    fragmentManager.K();
                }
                j.p.d.c activity = biometricFragment.getActivity();
                // If the fragment has no activity yet, prompt info and crypto object are not
                // stored and authentication does not start.
                if (activity != null) {
                    biometricFragment.d.c = info;
                    i.a.a.a.a.a.c.e.i.b.L(info, cryptoObj);
                    biometricFragment.d.d = cryptoObj;
                    if (biometricFragment.m()) {
                        biometricFragment.d.h = biometricFragment.getString(d0.confirm_device_credential_password);
                    } else {
                        biometricFragment.d.h = null;
                    }
                    // Three ways to start: flag k and call o(), defer by 600 ms when d.m is set,
                    // or call s() at once.
                    if (biometricFragment.m() && new j.d.p_2(new j.d.p_2.a_2(activity)).a(255) != 0) {
                        biometricFragment.d.k = true;
                        biometricFragment.o();
                    } else if (biometricFragment.d.m) {
                        biometricFragment.c.postDelayed(new j.d.e_2.c(biometricFragment), 600L);
                    } else {
                        biometricFragment.s();
                    }
                }
            }
        }
    }
}
