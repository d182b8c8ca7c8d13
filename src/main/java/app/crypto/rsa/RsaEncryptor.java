package app.crypto.rsa;

import android.content.Context;

import app.crypto.res.CryptoResources;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Utility class to use to encrypt data using RSA.
 */
public class RsaEncryptor {

    /**
     * Must be set before the first encrypt call, because the public key is loaded through its
     * resources.
     */
    public static Context appContext;

    public static PublicKey publicKey;
    public static Cipher cipher;

    /**
     * Method that encrypt any kind of data.
     *
     * @param data data to encrypt
     * @return {@link String} containing encoded data
     * @throws Exception when something to encrypt data, it happens
     */
    public static String encrypt(String data) throws Exception {
        /*
         * Search a public key in resources.
         * It is read from the raw resource crypto_publik as a modulus and an exponent.
         */
        if (publicKey == null) {
            // Load public key
            InputStream is = appContext.getResources().openRawResource(CryptoResources.crypto_publik);

            // The resource holds two serialized BigInteger objects, the modulus and then the
            // exponent, so they are read in that order.
            ObjectInputStream inputStream = new ObjectInputStream(new BufferedInputStream(is));
            try {
                BigInteger modulus = (BigInteger) inputStream.readObject();
                BigInteger exponent = (BigInteger) inputStream.readObject();
                RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus,
                        exponent);
                KeyFactory pubKeyFactory = KeyFactory.getInstance("RSA");
                // The key is kept in a static field, so the resource is read again only while no
                // key has been built.
                publicKey = pubKeyFactory.generatePublic(keySpec);
            } catch (InvalidKeySpecException exc) {
                exc.getMessage();
            } catch (NoSuchAlgorithmException exc) {
                exc.getMessage();
            } finally {
                inputStream.close();
            }
        }
        if (publicKey != null) {
            // A fresh cipher is created and initialised on every call that has a key. PKCS#1 v1.5
            // padding limits the plaintext to the modulus length in bytes minus 11, which is 245
            // bytes for a 2048-bit key.
            cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        }

        // Encrypt the data
        byte[] encryptedKey = cipher.doFinal(data.getBytes());

        // Encode the encrypted bytes as text
        String output = null;
        try {
            // The encoded text is URL-encoded before it is returned, so it can be passed as a form
            // or query parameter.
            output = ByteEncoder.encodeBytes(encryptedKey, 0, encryptedKey.length, 0);
        } catch (IOException e) {
            //Do nothing
        }
        // URL-encode the result
        return URLEncoder.encode(output, "UTF-8");
    }
}
