package com.v3d.acra;

import android.content.Context;
import android.content.Intent;

import com.v3d.acra.d.ExceptionReporter;
import com.v3d.acra.d.ReportBuilder;
import com.v3d.acra.f.ReportCollector;
import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.h.ReportStore;
import com.v3d.acra.l.DeviceInfo;

/**
 * Default uncaught exception handler of the application.
 * When any uncaught error is triggered it builds a report and sends it.
 * If this fails, the error is handed off to the previously installed handler.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    /** Application context */
    public final Context mContext;

    /** Report configuration */
    public final ReportConfig mConfig;

    /** Error reporter */
    public final ExceptionReporter mReporter;

    /** Report collector */
    public final ReportCollector mCollector;

    /**
     * Constructor
     * @param context      App context
     * @param config       Report configuration
     * @param store        Report storage
     * @param installError Install Error
     */
    public ExceptionHandler(Context context, ReportConfig config, ReportStore store, boolean installError) {

        // Initialize variable
        mContext = context;
        mConfig = config;

        // Create report collector
        mCollector = new ReportCollector(context, config);

        // Initialize handler (if error must be handled)
        Thread.UncaughtExceptionHandler handler = null;
        // Only the main process replaces the default handler. In the report process, handler stays
        // null, so the reporter has no previous handler to fall back to.
        if (installError) {
            handler = Thread.getDefaultUncaughtExceptionHandler();
            // The old handler must be read before this one is installed. Otherwise the fall-back
            // target would be this handler itself.
            Thread.setDefaultUncaughtExceptionHandler(this);      // Install me.
        }

        // Create reporter instance
        DeviceInfo info = new DeviceInfo(context);
        mReporter = new ExceptionReporter(context, config, mCollector, handler, store, info);
    }

    /**
     * Put custom data
     * @param key Data key
     * @param value Data value
     * @return the value returned by the collector
     */
    public String putCustomData(String key, String value) {
        return mCollector.putCustomData(key, value);
    }

    /** {@inheritDoc} */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Everything is inside try, so a failure in the logger, the broadcast or the report falls
        // back to the previous handler.
        try {
            CrashReporter.sLogger.error("V3DReporter", "ACRA caught a " + e.getClass().getSimpleName() + " for " + mContext.getPackageName(), e);

            // Send the configured broadcast, if any
            if(mConfig.getBroadcastAction() != null) {
                // The broadcast goes out before the report is built, so receivers learn of the
                // crash even if sending the report fails.
                mContext.sendBroadcast(new Intent(mConfig.getBroadcastAction()));
            }

            // Build and send the report
            mReporter.sendReport(new ReportBuilder()
                .setThread(t)
                .setThrowable(e)
                .build());
        } catch (Throwable fatality) {
            CrashReporter.sLogger.error("V3DReporter", "ACRA failed to capture the error - handing off to native error reporter", fatality);
            // This hands off the original error, not the one raised while reporting, so the
            // previous handler sees the real crash.
            mReporter.handOffToDefault(t, e);
        }
    }

    /**
     * Update the SDK state
     * @param value Value of the SDK state
     * @return the value returned by the collector
     */
    public int updateSdkState(int value) {
        return mCollector.updateSdkState(value);
    }

    /**
     * Handle a caught exception
     * @param e The exception to handle
     */
    public void handleSilentException(Throwable e) {
        // Silent reports send no broadcast, set no thread and are not wrapped in try. A failure
        // here propagates to the caller.
        mReporter.sendReport(new ReportBuilder()
                .setThrowable(e)
                .setSilent()
                .build());
    }
}
