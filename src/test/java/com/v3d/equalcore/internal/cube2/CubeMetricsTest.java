package com.v3d.equalcore.internal.cube2;

import static org.junit.Assert.*;

import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.internal.kpi.base.ScoringKpi;

import org.junit.Test;

import java.util.Collections;

/** Data performance cube: a successful scoring test counts as a success, as HTTP and shooter tests do. */
public class CubeMetricsTest {

    @Test
    public void successfulScoringTestCountsAsSuccess() {
        ScoringKpi kpi = new ScoringKpi(EQServiceMode.SSM);
        kpi.getShooterKpiPart().setEndId(1);
        assertEquals(Collections.singletonList(1L), CubeMetrics.successCount.select(kpi));
    }
}
