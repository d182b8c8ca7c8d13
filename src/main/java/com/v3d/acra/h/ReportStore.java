package com.v3d.acra.h;

import android.content.Context;

import com.v3d.acra.l.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Crash reports kept as JSON files named "time-F|S.json" (fatal or silent); a sent report is renamed
 * to ".sent" so that it still counts as a crash.
 */
public final class ReportStore {
    private static final String PENDING = ".json";
    private static final String SENT = ".sent";
    private final File dir;

    public ReportStore(Context context) {
        dir = context.getDir("acra-reports", Context.MODE_PRIVATE);
    }

    /** Saves a report and returns its file. */
    public synchronized File save(JSONObject report, boolean fatal, long time) throws IOException {
        File file = new File(dir, time + (fatal ? "-F" : "-S") + PENDING);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Reports not sent yet, oldest first. */
    public synchronized List<File> getPending() {
        List<File> pending = new ArrayList<>();
        for (File f : getAll()) {
            if (f.getName().endsWith(PENDING)) pending.add(f);
        }
        return pending;
    }

    /** Every stored report, oldest first. */
    public synchronized List<File> getAll() {
        File[] files = dir.listFiles();
        List<File> all = new ArrayList<>(files == null ? new ArrayList<>() : Arrays.asList(files));
        all.sort((a, b) -> Long.compare(timeOf(a), timeOf(b)));
        return all;
    }

    public JSONObject read(File file) throws IOException, JSONException {
        return new JSONObject(StreamUtils.readStreamToString(new FileInputStream(file)));
    }

    public synchronized void markSent(File file) {
        file.renameTo(new File(dir, file.getName().replace(PENDING, SENT)));
    }

    /**
     * Number of fatal (or silent) crashes stored between from and to (null: unbounded) that happened
     * at or after recurrenceTime (epoch millis; negative: any).
     */
    public synchronized int countCrashes(boolean fatal, long recurrenceTime, Date from, Date to) {
        int count = 0;
        for (File f : getAll()) {
            long time = timeOf(f);
            if (f.getName().contains(fatal ? "-F" : "-S") && (from == null || time >= from.getTime())
                    && (to == null || time <= to.getTime()) && (recurrenceTime < 0 || time >= recurrenceTime)) {
                count++;
            }
        }
        return count;
    }

    public synchronized void clear() {
        for (File f : getAll()) {
            f.delete();
        }
    }

    private static long timeOf(File file) {
        try {
            return Long.parseLong(file.getName().substring(0, file.getName().indexOf('-')));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
