package com.v3d.equalcore.internal.scenario.step.ftp.utils;

/**
 * FTP reply code classes (RFC 959: 1xx preliminary, 2xx completion, 3xx intermediate).
 */
public final class FtpSocketUtils {

    private FtpSocketUtils() {
    }

    public static boolean isPositivePreliminary(int reply) {
        return reply >= 100 && reply < 200;
    }

    public static boolean isPositiveCompletion(int reply) {
        return reply >= 200 && reply < 300;
    }

    public static boolean isPositiveIntermediate(int reply) {
        return reply >= 300 && reply < 400;
    }
}
