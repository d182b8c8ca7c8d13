package com.v3d.equalcore.internal.scenario.shooter;

import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;

/**
 * Progress and result of a {@link ShooterSession}. Called on the session's looper.
 */
public interface PostProcessingListener {

    /**
     * @param stepIndex always 0 (one transfer per session)
     * @param progress  0-100 during the transfer; 200 once the transfer is over and the results
     *                  are being fetched (rawData is then null)
     */
    void onProgress(int stepIndex, int progress, MScoreRawData rawData);

    /**
     * @param result   the built KPI part and post-processing information
     * @param aborted  true when the session was aborted/cancelled: the step already reported its
     *                 KPI and must not report this result
     */
    void onResult(ShooterPostProcessingResult result, boolean aborted);
}
