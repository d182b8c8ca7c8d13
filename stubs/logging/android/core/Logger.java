// Stand-in for the logging.android.core library (Logger), not served here.
package logging.android.core;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logkit.core.base.LogEntry;
import logkit.core.base.output.LogPrinter;

/**
 * Formats records and hands them to every registered appender.
 */
public class Logger {
    public final Map<String, LogPrinter> appenders = new ConcurrentHashMap<>();
    public final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * The format is filled with the arguments only when there are some, so a plain message may
     * hold '%'.
     */
    public void log(String level, String tag, Throwable throwable, String format, Object... args) {
        if (appenders.isEmpty()) {
            return;
        }
        String message = format;
        if (format != null && args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (RuntimeException e) {
                message = format + " " + Arrays.toString(args);
            }
        }
        LogEntry entry = new LogEntry(System.currentTimeMillis(), level, Thread.currentThread().getName(), tag,
                message, throwable);
        for (LogPrinter printer : appenders.values()) {
            printer.print(level, entry);
        }
    }

    public String formatParams(Object[] params) {
        return params == null ? "[]" : Arrays.deepToString(params);
    }
}
