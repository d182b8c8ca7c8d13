package com.v3d.android.library.logger.loggers;

/**
 * Console logger; messages passed to it are not written anywhere.
 */

public  class ConsoleLogger extends Logger {
    public ConsoleLogger(Logger.LogLevel logLevel) {
        super(logLevel);
    }

    /**
     * Every message is discarded, though Loggers still formats it before this call.
     */
    @Override
    public void logMessage(Logger.LogFlag logFlag, String tag, String message) {
        // No output is produced for any flag.
        logFlag.ordinal();
    }

    /**
     * Defaults to OFF, so no flag passes the level check until a level is set.
     */
    public ConsoleLogger() {
        this(Logger.LogLevel.OFF);
    }


}
