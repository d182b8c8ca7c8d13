package com.v3d.equalcore.internal;

/**
 * Holds the database key of the SDK. No key is set in this build (null), so the databases stay unencrypted.
 */
public final class TestModeLoader {

    public static byte[] keyBytes;

    private TestModeLoader() {
    }
}
