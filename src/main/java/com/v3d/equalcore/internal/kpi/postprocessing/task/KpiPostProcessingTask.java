/*
 * Runs the post-processing engine once over each tracker file returned by the file utils, then
 * hands itself back to the scheduler so the pass repeats; stopping interrupts the engine. Both
 * collaborators are set once in the constructor and shared by every run and by stop.
 */
package com.v3d.equalcore.internal.kpi.postprocessing.task;

import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingFileUtils;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessingTrackerFile;
import com.v3d.equalcore.internal.kpi.postprocessing.KpiPostProcessorEngine;
import com.v3d.equalcore.internal.scheduler2.ScheduledTask;
import com.v3d.equalcore.internal.scheduler2.TaskScheduler;

/**
 * Tâche qui lance le moteur de post-traitement sur chaque fichier de suivi des KPI.
 */
public class KpiPostProcessingTask implements ScheduledTask {



    public final KpiPostProcessingFileUtils mKpiPostProcessingFileUtils;
    public final KpiPostProcessorEngine mKpiPostProcessorEngine;

    /**
     * Constructeur.
     */
    public KpiPostProcessingTask(final KpiPostProcessingFileUtils kpiPostProcessingFileUtils,
                                 final KpiPostProcessorEngine kpiPostProcessorEngine){
        //init attributes
        mKpiPostProcessingFileUtils = kpiPostProcessingFileUtils;
        mKpiPostProcessorEngine = kpiPostProcessorEngine;
    }

    /**
     * Files are processed one after another on the calling thread. The reschedule happens only
     * after the loop ends, so an exception thrown by run or by the file lookup skips it and the
     * task is not queued again.
     */
    @Override
    public void executeTask(final TaskScheduler scheduler) {

        //trigger each processor
        for(final KpiPostProcessingTrackerFile kpiPostProcessingTrackerFile : mKpiPostProcessingFileUtils.getPostProcessingTrackerFile()){
            //run this kpiPostProcessingTrackerFile
            mKpiPostProcessorEngine.run(kpiPostProcessingTrackerFile);
        }

        //and schedule again
        scheduler.schedule(this);
    }

    @Override
    public void stop() {
        //stop the engine
        mKpiPostProcessorEngine.interrupt();
    }
}
