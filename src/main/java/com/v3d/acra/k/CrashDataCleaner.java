package com.v3d.acra.k;

import android.content.Context;

import com.v3d.acra.g.ReportConfig;
import com.v3d.acra.h.ReportStore;

import java.io.File;
import java.util.List;

/** Keeps at most the configured number of reports, dropping the oldest. */
public final class CrashDataCleaner {
    private final Context context;
    private final ReportConfig config;

    public CrashDataCleaner(Context context, ReportConfig config) {
        this.context = context;
        this.config = config;
    }

    public void clean() {
        List<File> reports = new ReportStore(context).getAll();
        for (int i = 0; config.getMaxReports() > 0 && i < reports.size() - config.getMaxReports(); i++) {
            reports.get(i).delete();
        }
    }
}
