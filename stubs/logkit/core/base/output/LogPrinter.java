// Stand-in for the logkit logging library (LogPrinter), not served here.
package logkit.core.base.output;

import logkit.core.base.LogEntry;

/**
 * Output of log records (logcat, file...).
 */
public interface LogPrinter {
    void print(String levelName, LogEntry entry);
}
