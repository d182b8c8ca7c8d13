package com.v3d.acra.j;

import android.util.Log;

/** Logs to logcat under the caller's tag. */
public final class DefaultLog implements LogInterface {
    public int error(String tag, String message) {
        return Log.e(tag, message);
    }

    public int error(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    public int warn(String tag, String message) {
        return Log.w(tag, message);
    }

    public int warn(String tag, String message, Throwable throwable) {
        return Log.w(tag, message, throwable);
    }

    public int info(String tag, String message) {
        return Log.i(tag, message);
    }
}
