package com.v3d.equalcore.internal.utils.safemode;

/**
 * Keys of the crash reporter. No key is held in this build.
 */
public interface SafeModeKeys {

    byte[] CRASH_REPORTER_KEY = new byte[0];
}
