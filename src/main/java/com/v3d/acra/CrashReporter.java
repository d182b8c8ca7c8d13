package com.v3d.acra;

import android.content.Context;

import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.h.ReportStore;
import com.v3d.acra.j.DefaultLog;
import com.v3d.acra.j.LogInterface;
import com.v3d.acra.k.CrashDataCleaner;
import com.v3d.acra.l.ReportInitializer;
import com.v3d.acra.l.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Crash reporting handler.
 */
public final class CrashReporter {
    /** Interface to log ACRA data */
    public static LogInterface sLogger = new DefaultLog();

    /** Application context */
    public final Context mContext;

    /** ACRA initialisation object */
    public final ReportConfig mConfig;

    /** ACRA report store */
    public final ReportStore mStore;

    /** Exception handler */
    public final ExceptionHandler mExceptionHandler;

    /** Process to handle crashes separately from the main application */
    private static final String CRASH_SEPARATE_PROCESS = ":equalonereport";

    /**
     * Constructor
     * @param context App context
     * @param config  Report config
     * @param enabled status
     */
    public CrashReporter(Context context, ReportConfig config, boolean enabled) {
        // This is decided once, up front. The separate report process then neither installs the
        // default handler nor sends pending reports.
        boolean isACRAProcess = isReporterProcess();

        mContext = context;
        mConfig = config;

        // Clean data
        CrashDataCleaner crashDataCleaner = new CrashDataCleaner(context, config);
        // Cleaning runs in every process, including the report process, and always before the
        // store is created.
        crashDataCleaner.clean();

        // Create the report store
        mStore = new ReportStore(mContext);

        // Make an exception handler
        mExceptionHandler = new ExceptionHandler(mContext, mConfig, mStore, !isACRAProcess);

        // During initialization: handle pending crash reports
        if (enabled && !isACRAProcess) {
            // This is skipped when disabled or in the report process. The exception handler above
            // is created in both cases.
            ReportInitializer initializer = new ReportInitializer(mContext, config);
            // Send pending reports (if necessary)
            if (mConfig.isSendOnInit()) {
                initializer.sendPendingReports();
            }
            initializer.initialize();
        }
    }

    /**
     * Load /proc/self/cmdline.
     *
     * @return the process name, or null if it cannot be read
     */
    public static String getProcessName() {
        // cmdline is NUL-separated, and trim() drops the trailing NULs because they sort below
        // space. For example, "app:equalonereport\0" becomes "app:equalonereport".
        try {
            // Read cmdline file
            return StreamUtils.readStreamToString(new FileInputStream("/proc/self/cmdline")).trim();
        } catch (IOException ignored) {
            // If the file cannot be read, isReporterProcess treats the null as false, so the code
            // assumes it is running in the main process.
            return null;
        }
    }

    /**
     * Check if the current process is the separate crash report process.
     *
     * @return <code>true</code> if it's the crash report process, otherwise, <code>false</code>
     */
    public static boolean isReporterProcess() {
        String processName = getProcessName();
        // The match is by suffix: "app:equalonereport" gives true, while "app" and "app:other"
        // give false.
        return ((processName != null) && processName.endsWith(CRASH_SEPARATE_PROCESS));
    }

    /**
     * Get the report store
     * @return The ReportStore
     */
    public ReportStore getStore() {
        return mStore;
    }

    /**
     * @return Get the error handler
     */
    public ExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    /**
     * Set ACRA log
     * @param pACRALog Logging interface
     */
    public void setLogger(LogInterface pACRALog) {
        // sLogger is static and is called everywhere without a null check, so a null must never be
        // stored.
        if (pACRALog == null) {
            throw new NullPointerException("ACRALog cannot be null");
        }
        // This replaces the logger for every instance and for all later log calls, not just this
        // reporter.
        sLogger = pACRALog;
    }
}
