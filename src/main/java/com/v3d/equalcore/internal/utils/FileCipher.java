package com.v3d.equalcore.internal.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File encryption of the KPI spooler: SHA-1 of the plain file, AES/CBC/PKCS5Padding with a
 * 16-byte IV made of printable characters (the spooler logs it as text and sends it as upper hex).
 * <p>
 * The AES key shared with the collect server is not part of this source tree: it must be given
 * with {@link #setKey(byte[])} (16, 24 or 32 bytes). Without it {@link #encryptFile} throws
 * InvalidKeyException, which the spooler reports as a post-processing failure, so the
 * "crypt" upload formats cannot be produced until a key is provided.
 */
public class FileCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final char[] IV_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static volatile byte[] sKey;

    private final SecureRandom random = new SecureRandom();

    /** Sets the AES key used by every FileCipher (null removes it). */
    public static void setKey(byte[] key) {
        sKey = key != null ? key.clone() : null;
    }

    public String getFileSha1(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return bytesToUpperHex(digest.digest());
    }

    /** @return 16 random alphanumeric ASCII bytes */
    public byte[] generateIv() {
        byte[] iv = new byte[16];
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) IV_ALPHABET[random.nextInt(IV_ALPHABET.length)];
        }
        return iv;
    }

    public String bytesToUpperHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    public void encryptFile(File source, File destination, byte[] iv)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IOException {
        byte[] key = sKey;
        if (key == null) {
            throw new InvalidKeyException("No KPI encryption key configured (FileCipher.setKey)");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
             OutputStream out = new CipherOutputStream(new FileOutputStream(destination), cipher)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
