/*
 * Supplies an AES/CBC/PKCS7 cipher, initialised for encryption, that is backed by one Android
 * Keystore key under a fixed alias. createCipher reuses the key that loadKey finds, or generates a
 * new one that requires user authentication. On any failure it deletes the key through deleteKey
 * and returns null, so the next call starts again from a fresh key.
 */
package com.orange.authentication.manager.ui.biometric;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import kotlin.jvm.internal.Intrinsics;

/**
 * Biometric key usage.
 */
public final class BiometricKeyHelper {
    public static final BiometricKeyHelper instance = new BiometricKeyHelper();

    /**
     * Returns null both when no entry exists and when opening the keystore fails, so createCipher
     * treats either case as a missing key and generates a new one.
     */
    private final SecretKey loadKey() throws Exception {

        SecretKey key;

        try {
            KeyStore key_store = KeyStore.getInstance("AndroidKeyStore");
            key_store.load((KeyStore.LoadStoreParameter) null);
            key = (SecretKey) key_store.getKey("Was_key", (char[]) null);
        } catch (Exception e) {
            key = null;
        }

        return key;
    }

    private final void deleteKey() throws Exception {
        KeyStore key_store = KeyStore.getInstance("AndroidKeyStore");
        key_store.load((KeyStore.LoadStoreParameter) null);
        key_store.deleteEntry("Was_key");
    }

    public final Cipher createCipher() {
        Cipher cipher;

        try {
            SecretKey key = this.loadKey();
            if (key == null) {
                KeyGenerator key_generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                Intrinsics.checkNotNullExpressionValue(key_generator, "KeyGenerator.getInstance\u2026_ALGORITHM_AES, KEYSTORE)");
                // Purpose 3 is encrypt plus decrypt. The block mode and padding set here must
                // match the transformation requested below, or cipher init fails.
                KeyGenParameterSpec.Builder builder = (new KeyGenParameterSpec.Builder("Was_key", 3))
                        .setBlockModes(new String[]{"CBC"})
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(new String[]{"PKCS7Padding"});
                Intrinsics.checkNotNullExpressionValue(builder, "KeyGenParameterSpec.Buil\u2026ENCRYPTION_PADDING_PKCS7)");

                // setInvalidatedByBiometricEnrollment only exists from API 24, hence the version
                // check; on API 23 the key is built without this call.
                if (Build.VERSION.SDK_INT >= 24) {
                    builder.setInvalidatedByBiometricEnrollment(true);
                }
                key_generator.init(builder.build());
                key = key_generator.generateKey();
            }

            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is ENCRYPT_MODE. Any failure here, such as a key that has been permanently
            // invalidated, falls into the catch.
            cipher.init(1, key);
        } catch (Exception e) {
            // Something went wrong, we delete the key
            try {
                // Deleting the key makes the next createCipher call generate a new one; a failed
                // delete is ignored, and null is returned either way.
                this.deleteKey();
            } catch (Exception ignored) {
                // can't delete the key
            }
            cipher = null;
        }

        return cipher;
    }
}
