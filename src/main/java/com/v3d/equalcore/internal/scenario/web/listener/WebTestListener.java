/*
 * Receives a web test's progress with its raw data and, at the end, its KPI part.
 */
package com.v3d.equalcore.internal.scenario.web.listener;

import com.v3d.equalcore.internal.kpi.part.EQWebKpiPart;
import com.v3d.equalcore.internal.kpi.rawdata.EQWebRawData;

public interface WebTestListener {

    void onProgressStep(int progress, EQWebRawData rawData);

    void onEndTest(EQWebKpiPart webKpiPart);
}
