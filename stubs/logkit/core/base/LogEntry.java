// Stand-in for the logkit logging library (LogEntry), not served here.
package logkit.core.base;

/**
 * One log record as handed to the printers.
 */
public class LogEntry {
    public final long timestamp;
    public final String level;
    public final String thread;
    public final String tag;
    public final String message;
    public final Throwable throwable;

    public LogEntry(long timestamp, String level, String thread, String tag, String message, Throwable throwable) {
        this.timestamp = timestamp;
        this.level = level;
        this.thread = thread;
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
    }
}
