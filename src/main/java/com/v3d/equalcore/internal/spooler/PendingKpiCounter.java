/*
 * Tracks how many KPIs are waiting to be sent from two sources. Each raw .kpi file in kpiDir
 * counts as one. Each stored count in a private preferences file, keyed by file name, adds its
 * value. recordCount, renameCount and removeCount keep the stored entries in step with bundle
 * files, and getPendingTotal adds both sources together.
 */
package com.v3d.equalcore.internal.spooler;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.equalcore.internal.utils.SharedPreferencesWrapper;

import java.io.File;
import java.io.FilenameFilter;

public class PendingKpiCounter extends ContextWrapper {

    public final File kpiDir;
    public final SharedPreferencesWrapper prefs;

    public PendingKpiCounter(Context context, File kpiDir) {
        super(context);

        prefs = new SharedPreferencesWrapper(context, "com.v3d.eqcore.pending_kpis", Context.MODE_PRIVATE);
        this.kpiDir = kpiDir;
    }

    public void recordCount(String fileName, Integer value) {
        // apply writes in the background, unlike the commit used by removeCount and renameCount.
        prefs.edit().putInt(fileName, value).apply();
    }

    public void removeCount(String fileName) {
        prefs.edit().remove(fileName).commit();
    }

    public void renameCount(String oldFileName, String newFileName) {
        // An old name that has no entry is carried over as 0.
        int count = prefs.getInt(oldFileName, 0);
        prefs.edit().remove(oldFileName).putInt(newFileName, count).commit();
    }

    public int getPendingTotal() {
        return countKpiFiles() + sumStoredCounts();
    }

    private int countKpiFiles() {
        File[] kpiFiles = kpiDir.listFiles(
                new FilenameFilter() {
                    public boolean accept(File file, String s) {
                        return s.endsWith(".kpi");
                    }
                });
        int count = 0;
        // listFiles gives null when the directory is missing or cannot be read, and that counts as
        // zero files.
        if (kpiFiles != null) {
            count += kpiFiles.length;
        }
        return count;
    }

    private int sumStoredCounts() {
        int sum = 0;
        for (Object v : prefs.getAll().values()) {
            // Only Integer values are added, so a preference of another type in the same file does
            // not affect the total.
            if (v != null && v instanceof Integer) {
                sum += (int) v;
            }
        }
        return sum;
    }
}
