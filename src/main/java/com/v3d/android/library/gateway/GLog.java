/*
 * A static logging front end over one shared facade whose delegate holds named appenders. Logcat
 * is installed at class load, and a file printer can be added or swapped in later. Each level
 * method first drops messages whose tag is in the ignore list. It then prefixes the calling
 * thread's name and forwards the message and its arguments to the delegate; warnings go through
 * the facade's warn method instead. The entrance and exit methods form a timing pair that shares
 * the delegate's start-time map.
 */
package com.v3d.android.library.gateway;

import java.io.File;
import java.util.ArrayList;

import app.logging.FileLogPrinter;
import logging.android.core.Logger;
import logging.android.core.LoggerFacade;
import logging.android.core.appender.LogcatAppender;

public class GLog {

    /**
     * Holds at most one file printer. addFileLogger and resetLoggers set it, and resetLoggers
     * shuts it down and clears it.
     */
    public static FileLogPrinter fileLogger;

    public static LoggerFacade logger;

    /**
     * Tags are matched exactly with contains. The list is a plain ArrayList, so changing it while
     * other threads log is not synchronized.
     */
    public static ArrayList<String> ignoredTags;

    static {
        // By default we set logcat
        logger = new LoggerFacade();
        // Appenders are keyed by name, so putting an appender under an existing key replaces the
        // old one.
        logger.delegate.appenders.put("LOGCAT", new LogcatAppender("Gateway", false));
        // The braces create an anonymous ArrayList subclass that adds no behaviour.
        ignoredTags = new ArrayList<String>() {};
    }

    public static void addFileLogger(File dir, int minLevel, String filePrefix) {
        // Only the first call with a non-null directory installs a file printer. Later calls are
        // ignored, even with a different directory, until resetLoggers clears the field.
        if (fileLogger == null && dir != null) {
            fileLogger = new FileLogPrinter(dir, minLevel, filePrefix);
            logger.delegate.appenders.put("FILE", fileLogger);
        }
    }

    public static void d(String tag, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        // The thread name is added before the delegate sees the message. For example, "done %d"
        // logged on thread main becomes "[main] done %d", and args stay unapplied for the
        // delegate.
        logger.delegate.log("DEBUG", tag, null, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void e(String tag, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("ERROR", tag, null, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void entrance(String label, Object... args) {
        Logger delegate = logger.delegate;
        // Timings are only tracked while at least one appender is registered
        if (delegate.appenders.size() > 0) {
            String name = Thread.currentThread().getName();
            // The key joins label and thread name, so label "sync" on thread "main" gives
            // "syncmain". The same label can then be timed on several threads at once.
            delegate.startTimes.put(label + name, System.nanoTime());
            delegate.log("VERBOSE", "PERFORMANCE", null, "Entrance::%s (Thread: %s), params: %s", label,
                    Thread.currentThread().getName(), delegate.formatParams(args));
        }
    }

    public static void exit(String label, Object... args) {
        Logger delegate = logger.delegate;
        if (delegate.appenders.size() > 0) {
            String name = Thread.currentThread().getName();
            Long start = delegate.startTimes.get(label + name);
            // The start time is removed, so a second exit with no matching entrance reports -1.0.
            delegate.startTimes.remove(label + name);
            delegate.log("VERBOSE", "PERFORMANCE", null, "Exit::%s in %s ms, params: %s", label,
                    start != null ? (System.nanoTime() - start.longValue()) / 1E06 : -1.0, delegate.formatParams(args));
        }
    }

    public static void i(String tag, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("INFO", tag, null, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void resetLoggers(File dir, int minLevel) {
        if (fileLogger != null) {
            // The old printer's executor is stopped before the reference is dropped, so it does
            // not keep running alongside its replacement.
            fileLogger.executor.shutdownNow();
            fileLogger = null;
        }

        // This clears every appender, including LOGCAT. With a null directory no appender remains,
        // and entrance/exit then record nothing.
        logger.delegate.appenders.clear();

        if (dir != null) {
            // This path always uses an empty file prefix, unlike addFileLogger.
            fileLogger = new FileLogPrinter(dir, minLevel, "");
            logger.delegate.appenders.put("FILE", fileLogger);
        }
    }

    public static void v(String tag, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("VERBOSE", tag, null,String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void w(String tag, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        // Warnings go through the facade's warn method rather than delegate.log with a level name.
        logger.warn(tag, null, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void d(String tag, Exception exc, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("DEBUG", tag, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void e(String tag, Exception exc, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("ERROR", tag, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void i(String tag, Exception exc, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("INFO", tag, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void v(String tag, Exception exc, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.delegate.log("VERBOSE", tag, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void w(String tag, Exception exc, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        logger.warn(tag, exc, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void w(String tag, Throwable throwable, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        // The throwable is wrapped in a new Exception to fit warn's exception parameter, and the
        // original becomes its cause.
        logger.warn(tag, new Exception(throwable), String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        if (ignoredTags.contains(tag)) return;

        // Unlike the warning overload, errors hand the throwable to the delegate unwrapped.
        logger.delegate.log("ERROR", tag, throwable, String.format("[%s] %s", Thread.currentThread().getName(), message), args);
    }
}
