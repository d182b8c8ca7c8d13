/*
 * Runs one spooling pass on a TaskExecutor. The pass moves queued KPIs into the outbox, deletes
 * outbox files past the configured age, then sends the outbox as CSV and then as protobuf through
 * SpoolerLoader, each with its own post-processor chain. Only the protobuf send reports back: its
 * callback tells the caller's SendResultListener whether anything was sent or the send failed. It
 * then checks the spool size against the absolute and relative limits and deletes the oldest
 * outbox files until the spool is under the limit. Limits and the age cut-off come from
 * ProbeConfig, and sizes come from SpoolManager.
 */
package com.v3d.equalcore.internal.spooler2;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ProbeConfig;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.service.KpiRequest;
import com.v3d.equalcore.internal.spooler.SendCallback;
import com.v3d.equalcore.internal.spooler.SendResultListener;
import com.v3d.equalcore.internal.spooler.SpoolManager;
import com.v3d.equalcore.internal.spooler.SpoolerLoader;
import com.v3d.equalcore.internal.spooler.postprocess.PostProcessorChain;
import com.v3d.equalcore.internal.spooler.postprocess.config.BasicProcessorFactory;
import com.v3d.equalcore.internal.spooler.postprocess.config.FullProcessorFactory;
import com.v3d.equalcore.internal.spooler.postprocess.config.LegacyFormatSelector;
import com.v3d.equalcore.internal.spooler.postprocess.config.ProtobufFormatSelector;
import com.v3d.equalcore.internal.utils.DeviceUtils;
import com.v3d.equalcore.internal.utils.executor.AsyncTaskBase;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.Future;

/**
 * Main spooler proxy
 * <ul>
 *      <li>Check limits reach</li>
 *      <li>Purge spooler files</li>
 *      <li>Schedule the spool to outbox task</li>
 *      <li>Schedule the send task</li>
 * </ul>
 */
public class KpiSpooler extends ContextWrapper {

    /**
     * When null, both send steps only log a warning, and no listener callback is made for the
     * pass.
     */
    public final KpiRequest endpoint;

    public final ProbeConfig configuration;

    public final SpoolManager spoolStore;

    public final TaskExecutor taskExecutor;

    public final boolean encryptionEnabled;

    public final boolean compressionEnabled;

    public final Looper looper;

    public KpiSpooler(Context context,
                      TaskExecutor taskExecutor,
                      KpiRequest endpoint,
                      ProbeConfig config,
                      SpoolManager spoolStore,
                      boolean encryptionEnabled,
                      boolean compressionEnabled,
                      Looper looper) {
        super(context);
        this.taskExecutor = taskExecutor;
        this.endpoint = endpoint;
        this.configuration = config;
        this.spoolStore = spoolStore;
        this.encryptionEnabled = encryptionEnabled;
        this.compressionEnabled = compressionEnabled;
        this.looper = looper;
    }

    /**
     * Submits the whole pass and returns its Future; an exception thrown in the task reaches the
     * listener as an EQTechnicalException with code 0 and the exception's message.
     */
    public Future<?> scheduleSpooling(final SendResultListener listener) {
        // The steps run in a fixed order: outbox move, date purge, CSV send, protobuf send;
        // isCancelled is checked only before each send, so a started pass always moves and purges.
        return taskExecutor.submit(new AsyncTaskBase() {
            @Override
            public void run() {
                //1. Move Kpis to Outbox
                spoolStore.moveKpisToOutbox();
                //2. Ensure no stale data
                checkDeleteKpiByDate();
                //3. Send CSV then Proto KPIs unless cancelled
                if (!isCancelled()) {
                    sendCsvKpis();
                }
                if (!isCancelled()) {
                    // Only this step receives the listener, so the listener hears about the
                    // protobuf send alone.
                    sendProtoKpis(listener);
                }
            }
        }, new TaskExecutor.ExceptionCallback() {
            @Override
            public void onException(Exception e) {
                //If exception thrown notify through interface
                EQLog.w("V3D-EQ-SPOOLER", " task execution failed for reason : "+e);
                if (listener != null) {
                    listener.onTechnicalError(new EQTechnicalException(0, e.getMessage()));
                }
            }
        });
    }

    /**
     * Called when the spooler & send was finished
     */
    private void onSpoolerAttemptReturned() {
        EQLog.d("V3D-EQ-SPOOLER", "spoolerAttemptReturned()");
        // Runs after every protobuf send outcome, success or failure, so size limits are enforced
        // once for each pass that reaches that callback.
        boolean isSizeLimitReach = isLimitReached();


        if (isSizeLimitReach) {
            EQLog.d("V3D-EQ-SPOOLER", "Spooler Size Limit Reached()");
            deleteOldestSpoolerFiles(DELETEREASON_SIZELIMITREACH);
        }
    }

    /**
     * Remove the oldest spooler files
     */
    private Object flushOldestSpoolFiles() {
        File outbox = spoolStore.getOutboxDir();

        //Ensure spoolbox exist
        if (outbox.exists()) {
            //Ensure spoolbox contain file
            if (outbox.listFiles().length > 0) {
                //Create a new tab based on the first one in order to keep first element of the tab pointing on the oldest file
                File[] filesList = outbox.listFiles().clone();
                // Compares timestamps explicitly instead of subtracting them, because the long
                // difference of two lastModified values can overflow an int result; ascending
                // order puts the oldest file at index 0.
                Arrays.sort(filesList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() < f2.lastModified()) return -1;
                        if (f1.lastModified() > f2.lastModified()) return 1;
                        return 0;
                    }
                });
                //Files sorted from the oldest to the youngest
                ArrayList<File> flushedOldestFiles = new ArrayList<>(Arrays.asList(filesList));

                //Check the absolute limit:
                if (isSizeAbsoluteExceeded()) {
                    // Deletes the oldest files first until the spool is under the absolute cap;
                    // the relative limit is not checked in this branch even if it is also
                    // exceeded.
                    deleteUntilAbsoluteLimit(flushedOldestFiles);
                }

                //Check relative limit
                else if (isRelativeSizeExceeded()) {
                    // Reached only when the absolute cap is not exceeded at this point.
                    deleteUntilRelativeLimit(flushedOldestFiles);
                }

            } else {
                EQLog.d("V3D-EQ-SPOOLER", "No files found in spoolbox");
            }
        } else {
            EQLog.d("V3D-EQ-SPOOLER", "Spoolbox not found");
        }
        return null;
    }

    /**
     * Send CSV kpis task
     */
    private void sendCsvKpis() {

        // The CSV chain gets only the encryptionEnabled flag. The protobuf chain also gets compressionEnabled.
        if (endpoint != null) {
            // Create chain postProcessors
            PostProcessorChain postProcessorChain = new PostProcessorChain(new BasicProcessorFactory()
                    .create(encryptionEnabled));

            // Both CSV callbacks are empty, so CSV results reach neither the listener nor the size
            // check.
            SpoolerLoader spool2Load = new SpoolerLoader(new SendCallback() {
                @Override
                public void onKpisSent(long n) {

                }

                @Override
                public void onFailure(EQTechnicalException e) {

                }
            }, endpoint, spoolStore.getOutboxDir(), postProcessorChain, new LegacyFormatSelector(), "csv", looper, spoolStore);

            // Start to check kpis in csv format and send to the server
            spool2Load.run();
        } else {
            EQLog.w("V3D-EQ-SPOOLER", "Can't be send CSV KPIs, endpoint of spooler webservice is null");
        }
    }

    /**
     * Send Protobuf kpis
     */
    private void sendProtoKpis(final SendResultListener listener) {

        if (endpoint != null) {

            // Create chain postProcessors
            PostProcessorChain postProcessorChain = new PostProcessorChain(new FullProcessorFactory()
                    .create(encryptionEnabled, compressionEnabled));

            // Create object kpis loader
            SpoolerLoader spool2Load = new SpoolerLoader(new SendCallback() {
                @Override
                public void onKpisSent(long n) {
                    EQLog.w("V3D-EQ-SPOOLER", "PROTO receiveKpiSent : " + n);
                    if (listener != null) {
                        // A count of zero is reported as no data, and any positive count as
                        // success.
                        if (n > 0) {
                            listener.onSuccess();
                        } else {
                            listener.onNoDataToSend();
                        }

                    }
                    onSpoolerAttemptReturned();
                }

                @Override
                public void onFailure(EQTechnicalException e) {
                    EQLog.w("V3D-EQ-SPOOLER", "PROTO receiveError : " + e);
                    if (listener != null) {
                        listener.onTechnicalError(e);
                    }
                    onSpoolerAttemptReturned();
                }
            }, endpoint, spoolStore.getOutboxDir(), postProcessorChain, new ProtobufFormatSelector(), "proto", looper, spoolStore);

            spool2Load.run();
        } else {
            EQLog.w("V3D-EQ-SPOOLER", "Can't be send Proto KPIs, endpoint of spooler webservice is null");
        }
    }

    private boolean isSizeAbsoluteExceeded() {
        // Integer division by 1000 rounds down, so 2,500,999 bytes reads as 2500; this is compared
        // against getAbsoluteMaxSize as it is.
        long lSpoolerSize = spoolStore.getSpoolSize() / 1000;
        long maxSizeAbsolute = configuration.getAbsoluteMaxSize();

        EQLog.v("V3D-EQ-SPOOLER", "Spool size = " + lSpoolerSize + " kbytes | maxSizeAbsolute = " + maxSizeAbsolute + " kbytes");

        // A maximum of 0 or less disables the check; reaching the maximum exactly counts as
        // exceeded, for example 2000 against 2000.
        return maxSizeAbsolute > 0 && maxSizeAbsolute <= lSpoolerSize;
    }

    private int computeSpoolPercent() {
        long lSpoolerSize = spoolStore.getSpoolSize() / 1000;
        EQLog.v("V3D-EQ-SPOOLER", "Spool size = " + lSpoolerSize + " kbytes");
        // The divisor comes from DeviceUtils.getInternalFreeMemory, truncated to long.
        long totalDeviceStorage = (long) DeviceUtils.getInternalFreeMemory();

        //compute Spooler size
        int percent = 0;

        // A divisor of 0 or less yields 0% and so never trips the relative limit. For example, 500
        // over 10,000 gives 500*100/10,000 = 5, and integer division truncates, so 199 over 10,000
        // gives 1.
        if (totalDeviceStorage > 0) {
            percent = (int) (lSpoolerSize * 100 / totalDeviceStorage);
        }

        EQLog.v("V3D-EQ-SPOOLER", "totalDeviceStorage = " + totalDeviceStorage + " kbytes");
        EQLog.v("V3D-EQ-SPOOLER", "percent = " + percent + "%");

        return percent;
    }

    private boolean isRelativeSizeExceeded() {
        long maxSizeRelative = configuration.getRelativeMaxSize();
        EQLog.v("V3D-EQ-SPOOLER", "maxSizeRelative = " + maxSizeRelative + "%");
        // Re-reads the spool size and storage on each call; a maximum of 0 or less disables the
        // limit, and equality counts as exceeded.
        return maxSizeRelative > 0 && maxSizeRelative <= computeSpoolPercent();
    }


    private boolean isLimitReached() {
        return isSizeAbsoluteExceeded() || isRelativeSizeExceeded();
    }

    private void deleteOldestSpoolerFiles(int reason) {
        EQLog.d("V3D-EQ-SPOOLER", "deleteOldestSpoolerFiles()");
        // Codes other than the two DELETEREASON constants do nothing.
        switch (reason) {
            case DELETEREASON_SIZELIMITREACH : {
                EQLog.d("V3D-EQ-SPOOLER", "Spooler Size threshold is reached");
                benchmarkFlushOldestSpoolFiles();
                break;
            }
            case DELETEREASON_DATELIMITREACH : {
                EQLog.d("V3D-EQ-SPOOLER", "Spooler Date threshold is reached");
                removeOldestDaySpoolFile(spoolStore.getOutboxDir());
                break;
            }
        }
    }

    /**
     * Flush the oldest spool files while measuring the duration
     */
    private void benchmarkFlushOldestSpoolFiles() {
        EQLog.benchmark("flushOldestSpoolFiles()", () -> flushOldestSpoolFiles());
    }

    private void checkDeleteKpiByDate() {
        EQLog.d("V3D-EQ-SPOOLER", "checkDeleteKpiByDate()");
        int maxDuration = configuration.getMaxDuration();

        // SpoolManager decides whether any outbox file is too old; if one is, every outbox file
        // that checkFileExpiration marks as expired is deleted.
        if (spoolStore.hasOutboxOlderThan(maxDuration)) {
            EQLog.d("V3D-EQ-SPOOLER", "Spooler Date Limit Reached()");
            deleteOldestSpoolerFiles(DELETEREASON_DATELIMITREACH);
        }
    }

    public boolean checkFileExpiration(File pFile, long currentTime) {

        // A maxDuration of 0 or less means no age limit, so no file expires.
        int maxDuration = configuration.getMaxDuration();

        //If no strict limitation, assume file dont exceed limit
        if (maxDuration > 0) {
            // ONE_DAY is a long, so the product stays in long arithmetic; a maxDuration of 7 puts
            // the cutoff 604,800,000 ms before currentTime.
            final long limitTime = currentTime - (KpiSpooler.ONE_DAY * maxDuration);

            // A file modified exactly at the cutoff counts as expired.
            return pFile.lastModified() <= limitTime;
        }

        EQLog.d("V3D-EQ-SPOOLER", "No expiration Time");
        return false;
    }

    public void removeOldestDaySpoolFile(File spoolbox) {
        EQLog.d("V3D-EQ-SPOOLER", "removeOldestDaySpoolFile()");

        if (spoolbox.exists()) {
            if (spoolbox.listFiles().length > 0) {
                File[] files = spoolbox.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // The clock is read for each file, so the cutoff moves forward slightly
                        // while the directory is listed.
                        return checkFileExpiration(pathname, System.currentTimeMillis());
                    }
                });

                if (files != null && files.length > 0) {
                    //Loop on files
                    for (File file : files) {
                        // The delete result is only logged, and a failed delete does not stop the
                        // loop.
                        EQLog.v("V3D-EQ-SPOOLER", "Delete file : " + file.getName() + " : " + file.delete());
                    }
                }

            } else {
                EQLog.d("V3D-EQ-SPOOLER", "No files found in spoolbox");
            }
        } else {
            EQLog.d("V3D-EQ-SPOOLER", "Spoolbox not found");
        }

    }

    /**
     * Delete the oldest files until the relative size limit is no longer reached
     *
     * @param filesList , the oldest file list
     */
    public ArrayList<File> deleteUntilRelativeLimit(ArrayList<File> filesList) {
        // Each iteration recomputes the percentage, so the loop stops once the spool falls below
        // the limit or the list runs out; the returned list holds the files not yet tried, oldest
        // first.
        int maxSizeRelative = configuration.getRelativeMaxSize();

        if (maxSizeRelative > 0) {
            while (!filesList.isEmpty() && computeSpoolPercent() >= maxSizeRelative) {
                //Delete the oldest file
                // A file leaves the list once tried, so index 0 stays the oldest file not yet
                // tried.
                File file = filesList.remove(0);
                // A file that fails to delete is still dropped from the list, so the list shrinks
                // on every iteration and the loop always ends.
                if (file.delete()) {
                    EQLog.v("V3D-EQ-SPOOLER", "Delete file : " + file.getName() + " on folder " + file.getParent());
                }
            }
        }

        return filesList;
    }

    /**
     * Delete the oldest files until the absolute size limit is no longer reached
     *
     * @param filesList , the oldest file list
     */
    public ArrayList<File> deleteUntilAbsoluteLimit(ArrayList<File> filesList) {
        // Same pattern as the relative loop, but the size is re-read from SpoolManager in whole
        // kilobytes after each deletion; with a 2000 cap, the loop continues while the spool reads
        // 2000 or more.
        int maxSizeAbsolute = configuration.getAbsoluteMaxSize();

        if (maxSizeAbsolute > 0) {
            while (!filesList.isEmpty() && spoolStore.getSpoolSize() / 1000 >= maxSizeAbsolute) {
                //Delete the oldest file
                File file = filesList.remove(0);
                if (file.delete()) {
                    EQLog.v("V3D-EQ-SPOOLER", "Delete file : " + file.getName() + " on folder " + file.getParent());
                }
            }
        }
        return filesList;
    }

    /**
     * Codes that select the purge strategy in deleteOldestSpoolerFiles.
     */
    private static final int DELETEREASON_SIZELIMITREACH = 100;
    private static final int DELETEREASON_DATELIMITREACH = 101;

    /**
     * Milliseconds per day, held as a long so that multiplying by a day count cannot overflow int:
     * 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE.
     */
    private static final long ONE_DAY = 24L * 60L * 60L * 1000L;

}
