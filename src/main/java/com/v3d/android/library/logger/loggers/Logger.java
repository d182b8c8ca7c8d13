/*
 * Base class for loggers: it holds a mutable level, formats messages as "[thread name] message"
 * and leaves output to logMessage in subclasses.
 */
package com.v3d.android.library.logger.loggers;

public  abstract class  Logger {
    public void close() {
    }

    public LogLevel logLevel;

    public abstract void logMessage(LogFlag logFlag, String tag, String message);

    public String formatMessage(LogFlag logFlag, String tag, String message) {
        return new StringBuilder().append('[').append(Thread.currentThread().getName()).append("] ").append(message).toString();
    }

    public Logger(LogLevel logLevel) {
        super();
        this.logLevel = logLevel;
    }

    public final LogLevel getLogLevel() {
        return this.logLevel;
    }

    public final void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public enum LogFlag {
        ERROR(1, "E"),
        WARNING(2, "W"),
        INFO(4, "I"),
        DEBUG(8, "D"),
        VERBOSE(16, "V");

        public final int flag;
        public final String code;

        public final String getCode() {
            return this.code;
        }

        public final int getFlag() {
            return this.flag;
        }

        LogFlag(int flag, String code) {
            this.flag = flag;
            this.code = code;
        }
    }

    /**
     * Levels are cumulative bit masks of LogFlag values: WARNING 3 is ERROR 1 plus WARNING 2. A
     * logger at INFO (7) accepts INFO because 7 & 4 = 4, but rejects DEBUG because 7 & 8 = 0. OFF
     * (0) accepts nothing, and ALL sets every bit.
     */
    public enum LogLevel {
        OFF(0),
        ERROR(1),
        WARNING(3),
        INFO(7),
        DEBUG(15),
        VERBOSE(31),
        ALL(2147483647);

        public final int flag;

        public final int getFlag() {
            return this.flag;
        }

        LogLevel(int flag) {
            this.flag = flag;
        }
    }
}
