package com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ifs;

import com.v3d.equalcore.internal.scenario.step.shooter.results.ShooterResultData;

/**
 * Parses an "IFS" shooter result (throughput test): the split fields, format tag at index 0,
 * named after ShooterCsvHeaders.headers ("TYPE" is the tag).
 */
public class IfsResultParser {

    private final IfsParserHelper helper = new IfsParserHelper();

    public ShooterResultData parse(String[] fields) {
        return new ShooterResultData(helper.toValues(fields), helper);
    }
}
