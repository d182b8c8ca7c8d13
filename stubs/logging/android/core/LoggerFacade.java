// Stand-in for the logging.android.core library (LoggerFacade), not served here.
package logging.android.core;

/**
 * Front of a Logger, with shortcuts per level.
 */
public class LoggerFacade {
    public final Logger delegate = new Logger();

    public void warn(String tag, Throwable throwable, String format, Object... args) {
        delegate.log("WARN", tag, throwable, format, args);
    }
}
