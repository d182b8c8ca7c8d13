package com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ils;

import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultData;
import com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ifs.IfsParserHelper;

/**
 * Parses an "ILS" shooter result (latency test). It uses the same column layout as IFS; the
 * throughput columns are simply empty in latency rows.
 */
public class IlsResultParser {

    private final IfsParserHelper helper = new IfsParserHelper();

    public ShooterResultData parse(String[] fields) {
        return new ShooterResultData(helper.toValues(fields), helper);
    }
}
