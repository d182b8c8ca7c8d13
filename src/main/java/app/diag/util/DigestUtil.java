package app.diag.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 and string input stream conversion.
 */
public class DigestUtil {

    /**
     * MD5 a salted string.
     *
     * @param unsigned the unsigned string
     * @return the MD5 hash, or an empty string if MD5 is not available
     */
    public static String md5(String unsigned) {
        // A fixed suffix is added before hashing, so the result only matches hashes made with the
        // same suffix.
        String signed = unsigned + "3K89efhX";
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signed.getBytes());
            byte byteData[] = md.digest();

            //convert the byte to hex format
            StringBuffer sb = new StringBuffer();
            for (byte aByteData : byteData) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading one,
                // keeping zero padding: byte 0x0A gives 266, "10a", then "0a". Sixteen digest
                // bytes give 32 characters.
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException ex) {
            Log.getStackTraceString(ex);
        }
        // This is empty when MD5 is unavailable.
        return result;
    }

    /**
     * InputStream to String method.
     *
     * @param in input stream
     * @return string
     */
    public static String readStream(InputStream in) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // readLine strips line breaks, so lines are joined with no separator, and an empty
            // stream gives "".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.getStackTraceString(e);
        }
        // After an IOException, whatever was read before it is still returned.
        return sb.toString();
    }
}
