package com.v3d.equalcore.internal.kpi.postprocessing;

import android.content.Context;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.spooler.SpoolManager;
import com.v3d.equalcore.internal.utils.executor.TaskExecutor;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import fr.v3d.model.proto.Kpi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs the post processors (reverse geocoding, MScore scoring) of KPI tracker files. Each
 * processor whose configuration still wants to run gets its time limit on the executor; a
 * processor that leaves the KPI unprocessed costs one retry. Once no processor is left to run,
 * the KPI goes to the spool folder and the tracker file is deleted; otherwise the tracker is
 * saved for the next pass of KpiPostProcessingTask.
 */
public class KpiPostProcessorEngine implements KpiPostProcessorCallback {

    private static final String TAG = "V3D-KPI-POSTPROCESSING";

    private final TaskExecutor mExecutor;
    private final Context mContext;
    private final KpiAnonymousFilter mFilter;
    private volatile boolean mInterrupted;
    private volatile Future<KpiPostProcessorResult> mCurrent;

    public KpiPostProcessorEngine(TaskExecutor executor, Context context, KpiAnonymousFilter filter, ManagerRegistry registry) {
        mExecutor = executor;
        mContext = context;
        mFilter = filter;
    }

    /**
     * Saves a new tracker file and starts processing it on its own thread: run waits on the
     * executor, which runs the processors one at a time.
     */
    public void saveFollowUp(final KpiPostProcessingTrackerFile trackerFile) {
        if (!save(trackerFile)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                KpiPostProcessorEngine.this.run(trackerFile);
            }
        }, "KPI_POST_PROCESSING").start();
    }

    /** Runs every pending post processor of the file, then spools or saves it. Blocking. */
    public synchronized void run(KpiPostProcessingTrackerFile trackerFile) {
        mInterrupted = false;
        for (KpiPostProcessorConfiguration<?> configuration : trackerFile.getKpiPostProcessorConfigurations()) {
            if (mInterrupted) {
                save(trackerFile);
                return;
            }
            if (!configuration.shouldRun(trackerFile.getPostProcessingTracker().kpi)) {
                continue;
            }
            KpiPostProcessor<?, ?> processor = configuration.getPostProcessor(mContext, trackerFile, this, mFilter);
            try {
                mCurrent = mExecutor.submit(processor.getCallable());
                mCurrent.get(configuration.getTimeOutMillis(), TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                EQLog.w(TAG, "Post processing timed out for " + trackerFile.getFile());
                mCurrent.cancel(true);
            } catch (Exception e) {
                EQLog.w(TAG, "Post processing failed: " + e);
            } finally {
                mCurrent = null;
            }
            if (configuration.shouldPostProcessKpi(trackerFile.getPostProcessingTracker().kpi)) {
                trackerFile.incrementRetry(configuration);
            }
        }
        finish(trackerFile);
    }

    /** Stops the processing in progress; the tracker file is kept for a later pass. */
    public void interrupt() {
        mInterrupted = true;
        Future<KpiPostProcessorResult> current = mCurrent;
        if (current != null) {
            current.cancel(true);
        }
    }

    @Override
    public void onPostProcessStepCompleted(KpiPostProcessingTrackerFile trackerFile, KpiPostProcessorConfiguration<?> configuration, KpiPostProcessor<?, ?> processor) {
        save(trackerFile);
    }

    private void finish(KpiPostProcessingTrackerFile trackerFile) {
        Kpi kpi = trackerFile.getPostProcessingTracker().kpi;
        boolean pending = false;
        for (KpiPostProcessorConfiguration<?> configuration : trackerFile.getKpiPostProcessorConfigurations()) {
            if (configuration.shouldPostProcessKpi(kpi)) {
                if (configuration.hasExceededMaxRetries()) {
                    configuration.updateKpi(trackerFile, kpi);
                } else {
                    pending = true;
                }
            }
        }
        if (pending) {
            save(trackerFile);
        } else if (spool(trackerFile.getPostProcessingTracker().kpi)) {
            EQLog.i(TAG, "Post processing done, delete " + trackerFile.getFile());
            trackerFile.getFile().delete();
        }
    }

    /** Writes the finished KPI as a .kpi file in the spool folder, where the spooler sends it. */
    private boolean spool(Kpi kpi) {
        if (kpi == null) {
            return true;
        }
        File dir = SpoolManager.spoolDirOf(mContext);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        return write(new File(dir, kpi.kpi_type + "_" + System.currentTimeMillis() + "_" + System.nanoTime() + ".kpi"), kpi.encode());
    }

    private boolean save(KpiPostProcessingTrackerFile trackerFile) {
        PostProcessingTracker tracker = trackerFile.getPostProcessingTracker();
        return tracker != null && write(trackerFile.getFile(), tracker.encode());
    }

    private static boolean write(File file, byte[] content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
            return true;
        } catch (IOException e) {
            EQLog.w(TAG, "Can't write " + file + ": " + e);
            return false;
        }
    }
}
