package app.crypto.rsa;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 text encoding of bytes.
 */
public class ByteEncoder {

    /** Base64 of len bytes from off, on one line (options 0: no flags). */
    public static String encodeBytes(byte[] source, int off, int len, int options) throws IOException {
        if (source == null) throw new IOException("no bytes to encode");
        return Base64.encodeToString(source, off, len, Base64.NO_WRAP);
    }
}
