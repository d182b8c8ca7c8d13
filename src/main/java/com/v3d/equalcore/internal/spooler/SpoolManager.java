/*
 * Manages the spooler directory under the app's files directory, where .kpi files are batched into
 * protobuf KpiBundle files in the outbox subdirectory. moveKpisToOutbox takes the 100 oldest .kpi
 * files at most and reads them through KpiFileReader with the client id from the license store and
 * the agent's cluster id. It writes each batch to a new outbox file, records the batch's KPI count
 * in PendingKpiCounter, and deletes the source files. The other methods report the size of the
 * outbox and how old its files are.
 */
package com.v3d.equalcore.internal.spooler;

import android.content.Context;
import android.content.ContextWrapper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.agent.ClusterIdManager;
import com.v3d.equalcore.internal.license.LicenseManager;
import com.v3d.equalcore.internal.utils.FileUtils;

import fr.v3d.model.proto.Kpi;
import fr.v3d.model.proto.KpiBundle;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpoolManager extends ContextWrapper {

    public final ClusterIdManager agent;

    public final File spoolFile;
    public final PendingKpiCounter pending;
    public final LicenseManager store;

    public SpoolManager(Context context, ClusterIdManager agent, LicenseManager store, PendingKpiCounter pending) {
        super(context);
        this.agent = agent;
        // getSpoolSize adds this file's length to the outbox total. A missing file has length 0.
        this.spoolFile = new File(getSpoolDir(), "com.v3d.eqcore.spool.txt");
        this.store = store;
        this.pending = pending;
    }

    public File getOutboxDir() {
        return new File(getSpoolDir() + "/outbox");
    }

    /**
     * Builds the same path as getSpoolDir for callers that have only a Context.
     */
    public static File spoolDirOf(Context context) {
        return new File(context.getFilesDir() + "/spooler");
    }

    public File getSpoolDir() {
        return new File(getFilesDir() + "/spooler");
    }

    private List<File> listKpiFiles() {
        File[] kpiFiles = getSpoolDir().listFiles(
                new FilenameFilter() {
                    public boolean accept(File file, String s) {
                        return s.endsWith(".kpi");
                    }
                });
        // Caps each batch at the 100 oldest files by the timestamp parsed from their names.
        return takeFirst(kpiFiles, 100);
    }

    /**
     * A null array, which listFiles returns for a missing directory, gives an empty list. Example:
     * with 250 files and nbMax 100, the 100 oldest are copied into a new list. With fewer files
     * than nbMax, the sorted list from the sorter is returned as it is.
     */
    public List<File> takeFirst(File[] spoolFiles, int nbMax) {
        if (spoolFiles != null) {
            // Get Oldest file
            SpoolFileSorter sorter = new SpoolFileSorter();
            List<File> files = sorter.sortByTimestamp(spoolFiles);
            if (files.size() >= nbMax) {
                return new ArrayList<>(files.subList(0, nbMax));
            } else {
                return files;
            }
        } else {
            return new ArrayList<>();
        }
    }

    public long getSpoolSize() {
        long size = spoolFile.length();
        File outboxDir = getOutboxDir();
        File[] outboxFiles = outboxDir.listFiles();
        if (outboxFiles != null) {
            for (File outboxFile : outboxFiles) {
                size += outboxFile.length();
            }
        }
        EQLog.v("ACME-EQ-SPOOLER", "Get spool size (" + size + " bytes)");
        return size;
    }

    public File getSpoolFile() {
        return spoolFile;
    }

    /**
     * @return true if the outbox contains a file last modified at least the specified number of days ago.
     */
    public boolean hasOutboxOlderThan(int days) {
        File outboxDir = getOutboxDir();

        // The long literals make the product a long, so a large day count cannot overflow int.
        // Example: 7 days is 604,800,000 ms before now.
        long availabilityTimestamp = System.currentTimeMillis() - (days * 24L * 60L * 60L * 1000L);
        EQLog.v("ACME-EQ-SPOOLER", "availabilityTimestamp : " + availabilityTimestamp);

        if (outboxDir.exists()) {
            //all the files in directory using listFiles() method
            File[] outboxAllFiles = outboxDir.listFiles();
            if (outboxAllFiles != null) {

                for (File file : outboxAllFiles) {

                    if (!file.isDirectory()) {
                        // Returns at the first old enough file, so the order of the listing does
                        // not matter.
                        if (file.lastModified() <= availabilityTimestamp) {
                            EQLog.v("ACME-EQ-SPOOLER", "file.lastModified() : " + file.lastModified());
                            return true;
                        }
                    }
                }

            } else {
                EQLog.d("ACME-EQ-SPOOLER", "spoolOutBox is empty");
            }
        } else {
            EQLog.d("ACME-EQ-SPOOLER", "SpoolBox folder not found");
        }
        return false;
    }

    public PendingKpiCounter getPendingCounter() {
        return pending;
    }

    public void moveKpisToOutbox() {
        EQLog.v("ACME-EQ-SPOOLER", "moveSpoolFileToOutbox()");

        List<File> files = listKpiFiles();
        String clientId = store.getStoredInfo().getDqaId();
        // A null group id keeps each message's existing group_id.
        KpiFileReader reader = new KpiFileReader(clientId, agent.getClusterIdOrNull(), null);

        // Repeats until no .kpi file remains or a write fails, so each pass must remove the files it handled.
        while (files.size() > 0) {
            EQLog.v("ACME-EQ-SPOOLER", "Got the : " + files.size() + " first kpi to move to outbox");

            androidx.core.util.Pair<List<Kpi>, List<File>> duo = reader.readKpis(files);
            // The else branch runs when nothing could be decoded or the client id is null.
            // Deleting the listed files there keeps the next listing from returning the same files
            // forever.
            if (duo.first != null && duo.second != null && duo.second.size() > 0) {
                // Field 0 of the outbox name is the client id and field 1 the creation time in
                // milliseconds. The nanosecond part keeps names distinct when two batches are
                // written within the same millisecond.
                String outboxName = clientId + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
                String newName = outboxName + "." + "proto";
                File outboxFile = new File(getOutboxDir(), newName);

                KpiBundle bundle = new KpiBundle(duo.first);
                // The stored count is the number of source files in this batch, for example 3
                // files gives 3.
                pending.recordCount(newName, duo.second.size());
                try {
                    FileUtils.appendBytes(outboxFile, bundle.encode());
                    // Source files are deleted only after the bundle write succeeds. On
                    // IOException the method returns and leaves them for a later call.
                    deleteKpiFiles(duo.second);
                } catch (IOException e) {
                    EQLog.e("ACME-EQ-SPOOLER", "Failed writing Kpi file (" + e + ")");
                    return;
                }
            } else {
                deleteKpiFiles(files);
            }

            // The directory is listed again because readKpis may stop at a boot KPI, and the files
            // after it must show up in the next pass.
            files = listKpiFiles();
        }
    }

    /**
     * Null and already-missing entries are skipped. A file that cannot be deleted is logged with
     * its permission and space details, then scheduled for deletion when the JVM exits.
     */
    private void deleteKpiFiles(List<File> files) {
        EQLog.v("ACME-EQ-SPOOLER", "Delete : " + files.size() + " Kpis files");
        for (File file : files) {
            if (file != null && file.exists() && !file.delete()) {
                EQLog.e("ACME-EQ-SPOOLER", "Failed to delete kpi file " + file.getName());
                EQLog.w("ACME-EQ-SPOOLER",
                        "More Info [can execute =  " + file.canExecute() +
                                ", can read = " + file.canRead() +
                                ", can write = " + file.canWrite() +
                                ", can read = " + file.canRead() +
                                ", get free space = " + file.getFreeSpace() +
                                ", get total space = " + file.getTotalSpace() +
                                ", length = " + file.length() +
                                ", absolute file = " + file.getAbsoluteFile());
                file.deleteOnExit();
            }
        }
    }
}
