package com.v3d.android.library.logger

import com.v3d.android.library.logger.loggers.Logger

/**
 * The exception overloads log "[EXCEPTION] message (throwable.message)". With the default message
 * and a throwable whose message is "boom", that gives "[EXCEPTION]  (boom)". A null message is
 * printed as "null".
 */
object EQLog {

    /**
     * Executes a method and logs the execution time in milliseconds at verbose level
     *
     * Usage:
     * ```
     * val result = EQLog.benchmark(TAG) {
     *      calculateFibonacci(n)
     * }
     * ```
     **/
    @JvmStatic
    inline fun <R> benchmark(tag: String, method: () -> R): R {
        // This is wall-clock time, so a system clock change during method() skews the reported
        // duration and can even make it negative.
        val timeBeforeProcessing = System.currentTimeMillis()
        // If method() throws, nothing is logged and the exception propagates.
        val result = method()
        val timeAfterProcessing = System.currentTimeMillis()
        // The tag doubles as the label, e.g. "Took 12 ms to execute 'MyTag'".
        v(tag,"Took ${timeAfterProcessing - timeBeforeProcessing} ms to execute '$tag'")
        return result
    }

    /** Logs a message to debug level */
    @JvmStatic
    fun d(tag: String?, message: String?) = Loggers.INSTANCE.log(Logger.LogFlag.DEBUG, tag, message)

    /** Logs a message with exception to debug level */
    @JvmStatic
    fun d(tag: String?, throwable: Throwable, message: String? = "") =
        Loggers.INSTANCE.log(Logger.LogFlag.DEBUG, tag, formatException(message, throwable))

    /** Logs a message to error level */
    @JvmStatic
    fun e(tag: String?, message: String?) = Loggers.INSTANCE.log(Logger.LogFlag.ERROR, tag, message)

    /** Logs a message with exception to error level */
    @JvmStatic
    fun e(tag: String?, throwable: Throwable, message: String? = "") =
        Loggers.INSTANCE.log(Logger.LogFlag.ERROR, tag, formatException(message, throwable))

    /** Formats a message to add exception info to it */
    private fun formatException(message: String?, throwable: Throwable) =
        "[EXCEPTION] $message (${throwable.message})"

    /** Logs a message to info level */
    @JvmStatic
    fun i(tag: String?, message: String?) = Loggers.INSTANCE.log(Logger.LogFlag.INFO, tag, message)

    /** Logs a message with exception to info level */
    @JvmStatic
    fun i(tag: String?, throwable: Throwable, message: String? = "") =
        Loggers.INSTANCE.log(Logger.LogFlag.INFO, tag, formatException(message, throwable))

    /** Logs a message to verbose level */
    @JvmStatic
    fun v(tag: String?, message: String?) = Loggers.INSTANCE.log(Logger.LogFlag.VERBOSE, tag, message)

    /** Logs a message to warning level */
    @JvmStatic
    fun w(tag: String?, message: String?) = Loggers.INSTANCE.log(Logger.LogFlag.WARNING, tag, message)

    /** Logs a message with exception to warning level */
    @JvmStatic
    fun w(tag: String?, throwable: Throwable, message: String? = "") =
        Loggers.INSTANCE.log(Logger.LogFlag.WARNING, tag, formatException(message, throwable))
}
