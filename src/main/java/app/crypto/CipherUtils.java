/*
 * Decrypts hex-encoded ciphertext with a key derived from a digit string. Each digit picks one
 * character from the lookup table, and the picked characters are hashed with the digest algorithm.
 * The resulting hash becomes the secret key for the cipher, whose name, like the digest name, is
 * assembled from DeviceUtils parts.
 */
package app.crypto;

import app.diag.ota.DeviceUtils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {

    public static final String cipherName = DeviceUtils.firstCipherPart() + "e" + DeviceUtils.secondCipherPart();
    public static final String digestName = DeviceUtils.secondCipherPart() + "h" + DeviceUtils.firstCipherPart() + "-256";

    public static final String alphabetOne = "1" + DeviceUtils.firstCipherPart() + "qw2z" + DeviceUtils.secondCipherPart() + "x3e";
    public static final String alphabetTwo = "dc4rfv5tgb6yhn7";

    // Each key digit selects a character from its own 10-character row of this table
    public static final String lookupTable = alphabetOne + alphabetTwo + alphabetOne + alphabetTwo + alphabetOne + alphabetTwo + alphabetOne + alphabetTwo + alphabetOne;

    /**
     * Returns null when either argument is null or when any step throws, including a non-digit key
     * character or a key too long for the table.
     */
    public static String decrypt(String key, String value)
    {
        if ((key == null) || (value == null)) {
            return null;
        }

        String sval = null;
        try {

            byte[] derivedKey=deriveKey(key);
            SecretKeySpec secretKey = new SecretKeySpec(derivedKey, cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decrypted = cipher.doFinal(HexUtils.hexToBytes(value));
            sval = new String(decrypted);

        } catch (Exception e) {
            String errorMessage = "decrypt exception " + e;
            return null;
        }

        return sval;
    }

    public static byte[] deriveKey(String key) throws Exception
    {
        int keyIndex=0;
        StringBuilder intermediateKey= new StringBuilder();
        for (int i=0;i<key.length();i++) {
            // Each character must be a digit 0-9, since anything else throws
            // NumberFormatException. For key "37" the picks are table positions 0*10+3=3 and
            // 1*10+7=17.
            keyIndex=Integer.parseInt(new StringBuilder("")
                .append(key.charAt(i))
                .toString());
            intermediateKey.append(lookupTable
                    .charAt(i*10+ keyIndex));
        }
        MessageDigest md = MessageDigest.getInstance(digestName);
        byte[] digest = md.digest(intermediateKey.toString().getBytes());
        return digest;
    }

}
