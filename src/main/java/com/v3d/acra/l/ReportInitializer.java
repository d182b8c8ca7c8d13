package com.v3d.acra.l;

import android.content.Context;

import com.v3d.acra.CrashReporter;
import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.h.ReportStore;
import com.v3d.acra.sender.ReportSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Sends the reports left by earlier crashes, on a background thread. */
public final class ReportInitializer {
    private final Context context;
    private final ReportConfig config;
    private final List<File> toSend = new ArrayList<>();

    public ReportInitializer(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    /** Queues every pending report for sending. */
    public void sendPendingReports() {
        toSend.addAll(new ReportStore(context).getPending());
    }

    /** Starts sending the queued reports through every configured sender. */
    public void initialize() {
        if (toSend.isEmpty()) {
            return;
        }
        final List<File> files = new ArrayList<>(toSend);
        toSend.clear();
        new Thread(() -> send(context, config, files), "ACRA-sender").start();
    }

    /** Sends the files with each configured sender; a report sent by all is marked sent. */
    public static void send(Context context, ReportConfig config, List<File> files) {
        ReportStore store = new ReportStore(context);
        for (File file : files) {
            try {
                for (Class<?> senderClass : config.getSenders()) {
                    ((ReportSender) senderClass.getDeclaredConstructor().newInstance()).send(config, store.read(file));
                }
                store.markSent(file);
            } catch (Exception e) {
                CrashReporter.sLogger.warn("V3DReporter", "Could not send report " + file.getName(), e);
            }
        }
    }
}
