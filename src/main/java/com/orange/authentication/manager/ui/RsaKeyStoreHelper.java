/*
 * Supplies an RSA public key kept in the Android keystore under one fixed alias.
 * getEncodedPublicKey reads it through getPublicKey, generating a pair first when nothing usable
 * is stored. It then wraps the X.509 Base64 form in PEM markers and percent-encodes the result.
 * getPublicKey also fills the static cipher that getCipher returns, so getCipher gives null until
 * a stored key is found. Deleting the alias makes the next encoding call create a fresh pair.
 */
package com.orange.authentication.manager.ui;

import android.content.Context;
import android.net.Uri;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class RsaKeyStoreHelper {
    public static Cipher cipher;
    private static final String KSNAMEKEY = "NsruWas_key";

    /**
     * Exceptions are swallowed and the entry is deleted on a best-effort basis. The variable is
     * returned as it stood when the failure happened, which is null if nothing had been encoded
     * yet.
     */
    public static String getEncodedPublicKey(Context mContext) {
        String encodedPublicKey = null;
        try {
            RSAPublicKey publicKey = getPublicKey();
            encodedPublicKey = encodePublicKey(publicKey);
            // A null encoding leads to generating a 2048-bit pair under the alias, with a
            // self-signed certificate, serial 1, valid from now for one year.
            if (encodedPublicKey == null) {
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.add(Calendar.YEAR, 1);
                KeyPairGeneratorSpec keysSpec = new KeyPairGeneratorSpec.Builder(mContext).setAlias(KSNAMEKEY)
                        .setKeyType(KeyProperties.KEY_ALGORITHM_RSA).setKeySize(2048)
                        .setSubject(new X500Principal("CN = com.orange.authentication.sdk.nsrucreationkey"))
                        .setSerialNumber(BigInteger.ONE).setStartDate(calendarStart.getTime())
                        .setEndDate(calendarEnd.getTime()).build();
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA,
                        "AndroidKeyStore");
                keyPairGenerator.initialize(keysSpec);
                keyPairGenerator.generateKeyPair();
                publicKey = getPublicKey();
                encodedPublicKey = encodePublicKey(publicKey);
            }
            // Base64 with flag 0 wraps lines and ends with a newline, so the END marker starts a
            // new line. Uri.encode then escapes newlines and spaces, e.g. "\n" becomes %0A and a
            // space becomes %20.
            encodedPublicKey = Uri.encode(new String("-----BEGIN PUBLIC KEY-----\n" + encodedPublicKey + "-----END PUBLIC KEY-----"));
            // Uri.encode leaves - _ . ! ~ ' ( ) * literal, and these replacements escape them,
            // e.g. each marker dash becomes %2D. The result holds only letters, digits and %
            // escapes.
            encodedPublicKey = encodedPublicKey.replaceAll("\\*", "%2A");
            encodedPublicKey = encodedPublicKey.replaceAll("\\+", "%2B");
            encodedPublicKey = encodedPublicKey.replaceAll("\\-", "%2D");
            encodedPublicKey = encodedPublicKey.replaceAll("\\=", "%3D");
            encodedPublicKey = encodedPublicKey.replaceAll("\\_", "%5F");
            encodedPublicKey = encodedPublicKey.replaceAll("\\~", "%7E");
            encodedPublicKey = encodedPublicKey.replaceAll("\\$", "%24");
            encodedPublicKey = encodedPublicKey.replaceAll("\\.", "%2E");
            encodedPublicKey = encodedPublicKey.replaceAll("\\,", "%2C");
            encodedPublicKey = encodedPublicKey.replaceAll("\\?", "%3F");
            encodedPublicKey = encodedPublicKey.replaceAll("\\!", "%21");
            encodedPublicKey = encodedPublicKey.replaceAll("\\'", "%27");
            encodedPublicKey = encodedPublicKey.replaceAll("\\-", "%2D");
            encodedPublicKey = encodedPublicKey.replaceAll("\\/", "%2F");
            encodedPublicKey = encodedPublicKey.replaceAll("\\:", "%3A");
            encodedPublicKey = encodedPublicKey.replaceAll("\\;", "%3B");
            encodedPublicKey = encodedPublicKey.replaceAll("\\(", "%28");
            encodedPublicKey = encodedPublicKey.replaceAll("\\)", "%29");
            encodedPublicKey = encodedPublicKey.replaceAll("\\&", "%26");
            encodedPublicKey = encodedPublicKey.replaceAll("\\@", "%40");
        } catch (Exception e) {
            e.getMessage();
            try {
                RsaKeyStoreHelper.deleteKey();
            } catch (Exception e1) {
                e1.getMessage();
            }
        }
        return encodedPublicKey;
    }

    /**
     * Produces the DER X.509 bytes in Base64 with default flags. A security exception is printed
     * and yields null.
     */
    public static String encodePublicKey(RSAPublicKey publicKey) {
        String encodedKey = null;
        try {
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final X509EncodedKeySpec spec = keyFactory.getKeySpec(publicKey, X509EncodedKeySpec.class);
            encodedKey = Base64.encodeToString(spec.getEncoded(), 0);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return encodedKey;
    }

    public static Cipher getCipher() {
        return cipher;
    }

    /**
     * Returns null when the alias has no entry. An entry of another type makes the cast throw.
     */
    public static PrivateKey getPrivateKey() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        keyStore.load(null);

        final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KSNAMEKEY, null);

        if (privateKeyEntry != null) {
            final PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            return privateKey;
        }

        return null;
    }

    /**
     * Returns null when there is no stored entry or certificate. Only a found key replaces the
     * static cipher with a new RSA/ECB/PKCS1Padding instance.
     */
    public static  RSAPublicKey getPublicKey() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        RSAPublicKey retVal = null;
        if (keyStore != null) {
            keyStore.load(null);

            final KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KSNAMEKEY, null);
            if(privateKeyEntry!=null && privateKeyEntry.getCertificate()!=null)
                retVal = (RSAPublicKey) privateKeyEntry.getCertificate().getPublicKey();
        }
        if(retVal!=null)
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        return retVal;
    }

    /**
     * Removes the alias entry, so any public key handed out earlier no longer matches a stored
     * private key.
     */
    public static void deleteKey() throws Exception {
        final KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        if (keyStore != null) {
            keyStore.load(null);
            keyStore.deleteEntry(KSNAMEKEY);
        }
    }

}
