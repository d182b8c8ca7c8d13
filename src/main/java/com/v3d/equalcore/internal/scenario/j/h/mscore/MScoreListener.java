/*
 * Callback pair through which measurement ticks report progress samples and the end-of-test limit.
 */
package com.v3d.equalcore.internal.scenario.j.h.mscore;

import com.v3d.equalcore.internal.kpi.rawdata.MScoreRawData;

public interface MScoreListener {

    void onSample(int percentDone, int dscpMark, MScoreRawData rawData);

    void onLimitReached();
}
