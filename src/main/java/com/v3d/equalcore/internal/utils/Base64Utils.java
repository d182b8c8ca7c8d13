/*
 * Streams a file through Android's Base64 encoder into another file, reading 1 KB chunks and
 * writing unwrapped Base64 text. I/O errors are printed rather than thrown, and both file streams
 * are closed in the finally block.
 */
package com.v3d.equalcore.internal.utils;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Helper class to work with base64
 *
 */
public class Base64Utils {

    /**
     * Encode a file to Base64
     *
     * @param src  the source file
     * @param dest the Base64 encoded file
     */
    public static void encodeFileBase64 (File src, File dest) {

        FileInputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            inputStream = new FileInputStream(src);
            fileOutputStream = new FileOutputStream(dest);
            // NO_WRAP keeps the whole encoded output on one line, with no line breaks inserted.
            OutputStream out = new Base64OutputStream(fileOutputStream,
                    Base64.NO_WRAP);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // Closing the encoder writes the last partial 3-byte group with its padding; without
            // it, a source whose size is not a multiple of 3 would lose its tail.
            out.close();

        } catch (IOException e) {
            // The caller gets no signal of failure, so dest may be left partial or empty.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

}
