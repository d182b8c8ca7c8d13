// Stand-in for the logging.android.core library (LogcatAppender), not served here.
package logging.android.core.appender;

import android.util.Log;

import logkit.core.base.LogEntry;
import logkit.core.base.output.LogPrinter;

/**
 * Writes records to logcat under a fixed tag, or under the record's own tag when asked.
 */
public class LogcatAppender implements LogPrinter {
    public final String tag;
    public final boolean useEntryTag;

    public LogcatAppender(String tag, boolean useEntryTag) {
        this.tag = tag;
        this.useEntryTag = useEntryTag;
    }

    @Override
    public void print(String levelName, LogEntry entry) {
        String logTag = useEntryTag && entry.tag != null ? entry.tag : tag;
        String text = (useEntryTag ? "" : entry.tag + ": ") + entry.message;
        if (entry.throwable != null) {
            text += "\n" + Log.getStackTraceString(entry.throwable);
        }
        int priority;
        switch (levelName) {
            case "VERBOSE": priority = Log.VERBOSE; break;
            case "DEBUG": priority = Log.DEBUG; break;
            case "WARN": priority = Log.WARN; break;
            case "ERROR": priority = Log.ERROR; break;
            default: priority = Log.INFO; break;
        }
        Log.println(priority, logTag, text);
    }
}
