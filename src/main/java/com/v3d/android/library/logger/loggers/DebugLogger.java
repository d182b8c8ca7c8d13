/*
 * Logger that prints each message to standard output, starting at level OFF when built without
 * arguments.
 */
package com.v3d.android.library.logger.loggers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default debug logger.
 */

public class DebugLogger extends Logger {
    public static final Companion Companion = new Companion();

    public static final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.FRANCE);

    public DebugLogger(LogLevel logLevel) {
        super(logLevel);
    }

    @Override
    public void logMessage(LogFlag logFlag, String tag, String message) {
        // Produces "[timestamp][flag code][tag] message", e.g. "[...][W][Net] [main] hello" once
        // Loggers.log has applied formatMessage; a null tag prints as "null".
        String msg = new StringBuilder().append('[').append(dateFormatter.format(new Date())).append("][").append(logFlag.getCode()).append("][").append(tag).append("] ").append(message).toString();
        System.out.println((Object) msg);
    }

    public DebugLogger() {
        this(LogLevel.OFF);
    }
    public static final class Companion {
        public Companion() {
        }

    }
}
