/*
 * Converts between Base64 text, uppercase hexadecimal strings and byte arrays.
 */
package app.crypto;

import android.util.Base64;

public final class HexUtils {

    public static String base64ToHex(String base64) {
        if(base64==null) {
            return null;
        }
        // Stays null on invalid Base64, because the decode exception is caught.
        String hexString = null;
        try {
            byte[] data = Base64.decode(base64,Base64.DEFAULT);

            if (data != null) {
                final StringBuilder stringBuilder = new StringBuilder(data.length * 2);
                for (final byte byteChar : data) {
                    // Masking with 0xF after the shift drops sign extension, so byte -81 (0xAF)
                    // becomes "AF".
                    stringBuilder.append("0123456789ABCDEF".charAt((byteChar >> 4) & 0xF)).append("0123456789ABCDEF".charAt(byteChar & 0xF));
                }

                hexString = stringBuilder.toString();
            }
        } catch (final IllegalArgumentException e) {
            String errorMessage = "Failed to decode base64 " + e ;
        }

        return hexString;
    }

    public static byte[] hexToBytes(String hex) {

        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            // Each pair of digits is parsed in base 16 and narrowed to a byte: "0aFF" gives {10,
            // -1}, and an odd trailing digit is ignored.
            bytes[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }
}
