package com.v3d.acra.d;

import android.content.Context;
import android.os.Process;

import com.v3d.acra.CrashReporter;
import com.v3d.acra.f.ReportCollector;
import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.h.ReportStore;
import com.v3d.acra.l.DeviceInfo;
import com.v3d.acra.l.ReportInitializer;

import java.io.File;
import java.util.Collections;
import java.util.Date;

/**
 * Stores each report. A caught (silent) one is sent at once on a background thread; an uncaught
 * one is left for the next start and the crash goes on to the previous handler.
 */
public final class ExceptionReporter {
    private final Context context;
    private final ReportConfig config;
    private final ReportCollector collector;
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final ReportStore store;
    private final DeviceInfo deviceInfo;

    public ExceptionReporter(Context context, ReportConfig config, ReportCollector collector,
                             Thread.UncaughtExceptionHandler defaultHandler, ReportStore store, DeviceInfo deviceInfo) {
        this.context = context;
        this.config = config;
        this.collector = collector;
        this.defaultHandler = defaultHandler;
        this.store = store;
        this.deviceInfo = deviceInfo;
    }

    public void sendReport(ReportBuilder report) {
        if (config.isEnabled()) {
            try {
                Date date = new Date();
                final File file = store.save(collector.collect(report, deviceInfo, date), !report.isSilent(), date.getTime());
                if (report.isSilent()) {
                    new Thread(() -> ReportInitializer.send(context, config, Collections.singletonList(file)), "ACRA-sender").start();
                }
            } catch (Exception e) {
                CrashReporter.sLogger.error("V3DReporter", "Could not store the report", e);
            }
        }
        if (!report.isSilent()) {
            handOffToDefault(report.getThread(), report.getThrowable());
        }
    }

    /** Gives the crash to the handler installed before this one, or ends the process. */
    public void handOffToDefault(Thread thread, Throwable throwable) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
