/*
 * Reports whether biometric sign-in can be offered on this device by combining a runtime
 * permission check with the biometric manager's capability check. For a non-null context,
 * isAvailable answers true or false and does not throw.
 */
package com.orange.authentication.manager.ui.biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Check if fingerprint authentication is available on the phone
 * 1) check permission
 * 2) check if hardware supports fingerprint
 * 3) check if a fingerprint is enrolled
 */
public final class BiometricSupport {
    public static final BiometricSupport.Companion companion = new BiometricSupport.Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        public final boolean isAvailable(Context ctx) {
            if (ctx == null) {
                Intrinsics.checkNotNullParameter(null, "ctx");
                throw null;
            }
            else {

                try {
                    int permissionResult_new = ctx.checkSelfPermission("android.permission.USE_BIOMETRIC");
                    int permissionResult_old = ctx.checkSelfPermission("android.permission.USE_FINGERPRINT");
                    BiometricManager manager = BiometricManager.from(ctx);
                    Intrinsics.checkNotNullExpressionValue(manager, "BiometricManager.from(ctx)");
                    // The result is true only if at least one of the two permissions is granted (0
                    // is PERMISSION_GRANTED) and weak biometrics can authenticate. For example,
                    // USE_FINGERPRINT granted with no enrolled biometric gives a non-success code,
                    // so the result is false.
                    return ((permissionResult_new == 0) || (permissionResult_old == 0))
                            && manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
                } catch (Exception e) {
                    // Any exception from these checks yields false instead of propagating.
                    return false;
                }
            }
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
