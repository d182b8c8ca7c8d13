package com.v3d.equalcore.internal.scenario.step.shooter.results.parser.abstracts;

import com.v3d.android.library.core.anonymous.KpiAnonymousFilter;
import com.v3d.equalcore.internal.kpi.part.ShooterKpiPart;
import com.v3d.equalcore.internal.scenario.shooter.ShooterConfig;
import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultData;

/**
 * Copies the values of a parsed shooter result into a {@link ShooterKpiPart}.
 */
public interface ShooterResultMapper {

    void map(ShooterKpiPart part, ShooterResultData data, ShooterConfig config,
             KpiAnonymousFilter anonymousFilter, boolean anonymous);
}
