package com.v3d.android.library.logger;

import com.v3d.android.library.logger.loggers.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton managing Loggers.
 */

public final class Loggers {
    public static final Loggers INSTANCE = new Loggers();

    /**
     * The set is static and shared by all callers. Insertion order decides the order loggers
     * receive a message, and adding the same logger twice has no effect.
     */
    public static final Set<Logger> loggers = new LinkedHashSet<>();

    /**
     * Starts at OFF. A logger added later keeps its own level until setLogLevel is called again.
     */
    public static Logger.LogLevel logLevel = Logger.LogLevel.OFF;

    /**
     * Adds a new logger.
     *
     * @param logger Logger to add.
     */
    public final synchronized Loggers addLogger(Logger logger) {
        loggers.add(logger);
        return this;
    }

    /**
     * Clear all the loggers.
     *
     * @see Loggers.removeLogger
     */
    public final synchronized Loggers clearLoggers() {
        // Removes one logger at a time through removeLogger so that each is closed; set.clear()
        // would skip close(). Taking a fresh iterator each pass avoids modifying the set while
        // iterating it.
        while (!loggers.isEmpty()) {
            removeLogger(loggers.iterator().next());
        }
        return this;
    }

    /**
     * Returns current log level.
     */
    public final Logger.LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets new log level on all loggers.
     * @param value Logger level to set.
     */
    public final synchronized void setLogLevel(Logger.LogLevel value) {
        logLevel = value;
        for (Logger logger : loggers) {
            logger.setLogLevel(value);
        }
    }

    /**
     * Returns loggers instances.
     */
    public final Set<Logger> getLoggers$logger_release() {
        return loggers;
    }

    /**
     *  Tells if the specified logger can log.
     */
    public final boolean canLog$logger_release(Logger logger, Logger.LogFlag logFlag) {
        // Levels are cumulative bit masks. WARNING (3) & ERROR (1) = 1, so it logs; WARNING (3) &
        // INFO (4) = 0, so it does not.
        return (logger.getLogLevel().getFlag() & logFlag.getFlag()) >= 1;
    }

    /**
     * Tries to log a message to all the loggers if it is allowed by the level.
     *
     * @param message Message to log.
     * @param logFlag Message's log flag.
     * @param tag Message's custom tag.
     */
    public final synchronized void log(Logger.LogFlag logFlag, String tag, String message) {
        // Null messages are dropped. Each logger formats the text itself, so two loggers may write
        // different lines for one call.
        if (message != null) {
            for (Logger logger : getLoggers$logger_release()) {
                if (INSTANCE.canLog$logger_release(logger, logFlag)) {
                    logger.logMessage(logFlag, tag, logger.formatMessage(logFlag, tag, message));
                }
            }
        }
    }

    /**
     * Closes and remove a logger.
     *
     * @param logger Logger to remove.
     * @see Logger.close
     */
    public final synchronized Loggers removeLogger(Logger logger) {
        // close() runs even when the logger was not in the set.
        loggers.remove(logger);
        logger.close();
        return this;
    }

}
