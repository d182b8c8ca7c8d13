package com.v3d.acra.j;

/** Logger of the crash reporter. */
public interface LogInterface {
    int error(String tag, String message);

    int error(String tag, String message, Throwable throwable);

    int warn(String tag, String message);

    int warn(String tag, String message, Throwable throwable);

    int info(String tag, String message);
}
