package com.v3d.android.library.gateway;

import java.io.File;
import java.util.ArrayList;

import app.logging.FileLogger2;
import logging.android.core.Logger;
import logging.android.core.LoggerFacade;
import logging.android.core.appender.LogcatAppender;

public class GLog {

    public static FileLogger2 fileLogger;

    public static LoggerFacade logger;

    public static ArrayList<String> ignoredTags;

    static {
        // By default we set logcat
        logger = new LoggerFacade();
        logger.delegate.appenders.put("LOGCAT", new LogcatAppender("Gateway", false));
        ignoredTags = new ArrayList<String>() {};
    }

    public static void addFileLogger(File file, int i, String str) {
        if (fileLogger == null && file != null) {
            fileLogger = new FileLogger2(file, i, str);
            logger.delegate.appenders.put("FILE", fileLogger);
        }
    }

    public static void d(String str, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("DEBUG", str, null, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void e(String str, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("ERROR", str, null, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void entrance(String str, Object... objArr) {
        Logger delegate = logger.delegate;
        // Timings are only tracked while at least one appender is registered
        if (delegate.appenders.size() > 0) {
            String name = Thread.currentThread().getName();
            delegate.startTimes.put(str + name, System.nanoTime());
            delegate.log("VERBOSE", "PERFORMANCE", null, "Entrance::%s (Thread: %s), params: %s", str,
                    Thread.currentThread().getName(), delegate.formatParams(objArr));
        }
    }

    public static void exit(String str, Object... objArr) {
        Logger delegate = logger.delegate;
        if (delegate.appenders.size() > 0) {
            String name = Thread.currentThread().getName();
            Long start = delegate.startTimes.get(str + name);
            delegate.startTimes.remove(str + name);
            delegate.log("VERBOSE", "PERFORMANCE", null, "Exit::%s in %s ms, params: %s", str,
                    start != null ? (System.nanoTime() - start.longValue()) / 1E06 : -1.0, delegate.formatParams(objArr));
        }
    }

    public static void i(String str, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("INFO", str, null, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void resetLoggers(File file, int i) {
        if (fileLogger != null) {
            fileLogger.executor.shutdownNow();
            fileLogger = null;
        }

        logger.delegate.appenders.clear();

        if (file != null) {
            fileLogger = new FileLogger2(file, i, "");
            logger.delegate.appenders.put("FILE", fileLogger);
        }
    }

    public static void v(String str, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("VERBOSE", str, null,String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void w(String str, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.warn(str, null, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void d(String str, Exception exc, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("DEBUG", str, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void e(String str, Exception exc, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("ERROR", str, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void i(String str, Exception exc, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("INFO", str, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void v(String str, Exception exc, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("VERBOSE", str, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void w(String str, Exception exc, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.warn(str, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void w(String str, Throwable throwable, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.warn(str, new Exception(throwable), String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }

    public static void e(String str, Throwable throwable, String message, Object... objArr) {
        if (ignoredTags.contains(str)) return;

        logger.delegate.log("ERROR", str, throwable, String.format("[%s] %s", Thread.currentThread().getName(), message), objArr);
    }
}
