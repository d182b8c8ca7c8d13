/*
 * Manages on-device logging according to the server log level held in the EndpointRule. The
 * constructor resolves the logs directory, resets GLog, and registers a file logger only when
 * logging is enabled. It also builds a log sender over the "trace" service. Later calls measure or
 * delete that directory, roll the current log file before a send is handed off, and turn off safe
 * mode with a notice to the application.
 */
package com.v3d.equalcore.internal.debug;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.gateway.GLog;
import com.v3d.android.library.logger.EQLog;
import com.v3d.android.library.logger.Loggers;
import com.v3d.android.library.logger.loggers.FileLogger;
import com.v3d.android.library.logger.loggers.Logger;
import com.v3d.equalcore.internal.KernelCallback;
import com.v3d.equalcore.internal.api.DebugManager;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.model.rule.EndpointRule;
import com.v3d.equalcore.internal.debug.sender.LogSender;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServiceRegistry;
import com.v3d.equalcore.internal.http.service.TraceRequest;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.spooler.SendResultListener;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.FileUtils;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;
import com.v3d.equalcore.internal.utils.safemode.SafeModeManager;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Debug manager driven by an EndpointRule that carries the server log level.
 */
public class EQDebugManager extends AbstractManager<EndpointRule> implements DebugManager {

    /**
     * Weakly held, so the application callback can be cleared at any time; deactivateProtection
     * checks for null before using it.
     */
    public final WeakReference<KernelCallback> appRef;

    public final ManagerRegistry managerRegistry;

    /**
     * Null when the files directory could not be resolved, which is why every method here checks
     * it before use.
     */
    public final File logsDir;

    public final LogSender logSender;

    /**
     * File logger
     */
    public final FileLogger fileLogger;

    /**
     * Constructor.
     * @param context Android Context.
     * @param config Module configuration for that manager.
     * @param taskExecutor Task executor.
     * @param loggerThread Logger thread
     */
    public EQDebugManager(Context context, EndpointRule config, TaskExecutor taskExecutor, ServiceRegistry serviceRegistry, ManagerRegistry managerRegistry, WeakReference<KernelCallback> appRef, Looper loggerThread) {
        super(context, config);
        this.managerRegistry = managerRegistry;
        this.appRef = appRef;

        File tmpLogsDir = null;
        try {
            // The logs directory is a "logs" subfolder of the app's private files directory.
            tmpLogsDir = new File(context.getFilesDir()+"/logs");
        } catch (Exception ignored) {
            EQLog.w("V3D-EQ-LOG", ignored.getLocalizedMessage());
        } finally {
            // Assigning in finally sets the final field exactly once, with null when the path
            // could not be built.
            logsDir = tmpLogsDir;
        }

        // Configure GLog
        GLog.resetLoggers(isLogEnabled() ? logsDir : null, config.getLogLevel());


        // Initialize file logger
        FileLogger tmpFileLogger = null;
        // Registered loggers are cleared first, so when logging is disabled no file logger is
        // registered again.
        Loggers.INSTANCE.clearLoggers();

        if(isLogEnabled()) {

            // Maps the server level to a Logger level; for example, server level 2 gives INFO.
            Logger.LogLevel fileLevel = toLogLevel(config.getLogLevel());
            if(logsDir != null) {
                // A file logger is created only when both logging is enabled and the directory is
                // known; otherwise fileLogger stays null.
                tmpFileLogger = new FileLogger(fileLevel, logsDir, 5000000L, "");
                Loggers.INSTANCE.addLogger(tmpFileLogger);
            }

        }
        fileLogger = tmpFileLogger;


        // Initialize the logSender object
        TraceRequest traceEndPoint = (TraceRequest) serviceRegistry.getService("trace");
        logSender = new LogSender(taskExecutor, traceEndPoint, logsDir, loggerThread);
    }

    /**
     * Server-side log levels with their numeric codes; a lower code means more verbose, and 5
     * turns logging off.
     */
    public enum LogLevelServer{

        EQLogLevelServerDefault(-1),
        EQLogLevelServerVerbose(1),
        EQLogLevelServerInfo(2),
        EQLogLevelServerWarning(3),
        EQLogLevelServerError(4),
        EQLogLevelServerNoLog(5);

        public final int mServerLevel;
        LogLevelServer(int serverLevel){
            mServerLevel = serverLevel;
        }

        /**
         * Searches the values one by one and returns null for a code with no match, such as 0 or
         * 6.
         */
        public static LogLevelServer getServerLevel(int serverLevel){

            for (LogLevelServer logLevel : LogLevelServer.values()) {
                if(logLevel.mServerLevel == serverLevel) {
                    return logLevel;
                }
            }
            return null;
        }
    }

    /**
     * @param currentLevel Current log level received from server.
     * @return Logger log level based on current backend log level.
     */
    public Logger.LogLevel toLogLevel(int currentLevel) {
        LogLevelServer serverLevel = LogLevelServer.getServerLevel(currentLevel);
        // An unknown code gives null here and ends as OFF.
        if(serverLevel != null) {
            switch(serverLevel) {
                case EQLogLevelServerVerbose:
                    return Logger.LogLevel.VERBOSE;
                case EQLogLevelServerInfo:
                    return Logger.LogLevel.INFO;
                case EQLogLevelServerWarning:
                    return Logger.LogLevel.WARNING;
                case EQLogLevelServerError:
                    return Logger.LogLevel.ERROR;
                // Reached for EQLogLevelServerDefault (-1) and EQLogLevelServerNoLog (5), so both
                // turn file logging off.
                default:
                    return Logger.LogLevel.OFF;
            }
        }
        return Logger.LogLevel.OFF;
    }



    @Override
    public void clearLogs() {
        EQLog.v("V3D-EQ-LOG","clean logs folder");
        // Clear logs folder content
        if(logsDir != null) {
            // Deletes the whole logs tree, including files still waiting to be sent.
            FileUtils.deleteRecursively(logsDir);
        }
    }

    @Override
    public void deactivateProtection() {
        // Turn off safe mode
        SafeModeManager manager = SafeModeManager.getInstance();
        // Safe mode is turned off before its data is cleared, and the application is told only
        // after both steps.
        manager.deactivateSafeMode();
        manager.clearData();

        // Notify the application that protection was deactivated
        KernelCallback callback = appRef.get();
        // The callback is skipped silently if the application has released it.
        if (callback != null) {
            callback.notifyProtectionDeactivated();
        }
    }

    @Override
    public long getLogSize() throws EQTechnicalException {
        EQLog.v("V3D-EQ-LOG","get the logs size");
        if(logsDir != null) {
            // Gives the total size of everything under the logs directory, not only the active log
            // file.
            return FileUtils.getDirectorySize(logsDir);
        }
        // Sorry we fail to get the log directory
        throw new EQTechnicalException(10002,"Failed to get Logs Files Dir");
    }

    @Override
    public int getLogsLevel() {
        // The log level is read from the config's logLevel field.
        return getConfig().getLogLevel();
    }

    @Override
    public boolean isLogEnabled() {
        // Logging is enabled for any level below 5. For example, 4 and the default -1 enable it,
        // while 5 or anything higher disables it.
        return getConfig().getLogLevel() < LogLevelServer.EQLogLevelServerNoLog.mServerLevel;
    }

    @Override
    public void start() {
        // Clear all the logs if logs are not activated
        if(!isLogEnabled()) {
            // Removes logs left from an earlier run when the current configuration disables
            // logging.
            clearLogs();
        }
    }

    @Override
    public void addLogListener(SendResultListener listener) {
        // Delegates to the spooler manager, which sends all KPIs with the flag set to true and
        // reports to the given listener.
        managerRegistry.getSpoolerManager().sendAllKpis(listener, true);
    }

    @Override
    public void setLogListener(DebugCallback callback) {
        // Roll logs file before handling them
        if(fileLogger != null) {
            // Skipped when logging was disabled at construction, because no file logger exists
            // then.
            fileLogger.rollCurrentLogFile();
        }

        logSender.sendLogs(callback);
    }

    @Override
    public String getName() {
        // Fixed name that identifies this manager.
        return "DEBUG";
    }

    @Override
    public void stop(EQKpiEvents eqKpiEvents) {
        // Nothing to do
    }
}
