/*
 * Defines the three summed metrics of the performance cube. Each is a FormattedColumn with the ADD
 * formatter and a default of 0, and returns one record's contribution. TOTAL_COUNT adds 1 per
 * record. SUCCESS_COUNT adds 1 for an HTTP, shooter or scoring record with termination code 1, and
 * TTS adds session time minus activity time A for those same records. CubeDataStore divides the
 * summed TTS by the summed SUCCESS_COUNT, and SUCCESS_COUNT by TOTAL_COUNT.
 */
package com.v3d.equalcore.internal.cube2;

import com.v3d.equalcore.external.manager.result.data.full.EQHttpData;
import com.v3d.equalcore.external.manager.result.data.full.EQScoringData;
import com.v3d.equalcore.external.manager.result.data.full.EQShooterData;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;

import java.util.ArrayList;
import java.util.List;

public final class CubeMetrics {
    /**
     * 1 only for HTTP, shooter or scoring records with termination code 1. Every other case gives
     * null, never 0.
     */
    public static final FormattedColumn successCount = new FormattedColumn<Long>("SUCCESS_COUNT", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> result = new ArrayList<>(1);
            // A failed HTTP record falls through the checks below and ends at null.
            if (data instanceof EQHttpData) {
                if (((EQHttpData) data).getTerminationCode() == 1) {
                    result.add(1L);
                    return result;
                }
            }
            if (data instanceof EQShooterData) {
                if (((EQShooterData) data).getTerminationCode() == 1) {
                    result.add(1L);
                    return result;
                }
            }
            if (data instanceof EQScoringData) {
                if (((EQScoringData) data).getTerminationCode() == 1) {
                    result.add(1L);
                    return result;
                }
            }
            return null;
        }
    };

    /**
     * Returns 1 for any record, whatever its type or outcome, so the summed column counts records.
     */
    public static final FormattedColumn totalCount = new FormattedColumn<Long>("TOTAL_COUNT", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> result = new ArrayList<>(1);
            result.add(1L);
            return result;
        }
    };

    public static final FormattedColumn sessionDuration = new FormattedColumn<Long>("TTS", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria data) {
            List<Long> result = new ArrayList<>(1);
            if (data instanceof EQHttpData) {
                EQHttpData httpdata = (EQHttpData) data;
                if (httpdata.getTerminationCode() == 1) {
                    // Example: a session time of 1500 minus an activity time A of 300 gives 1200.
                    long tts = httpdata.getSessionTime() - httpdata.getActivityTimeA();
                    // A zero or negative duration adds nothing, yet the record still counts in
                    // SUCCESS_COUNT, which lowers the average CubeDataStore computes.
                    if (tts > 0) {
                        result.add(tts);
                    }
                    // Returns an empty list here, not null, so a success without a positive
                    // duration differs from a failure.
                    return result;
                }
            }
            if (data instanceof EQShooterData) {
                EQShooterData shootData = (EQShooterData) data;
                if (shootData.getTerminationCode() == 1) {
                    long tts = shootData.getSessionTime() - shootData.getActivityTimeA();
                    if (tts > 0) {
                        result.add(tts);
                    }
                    return result;
                }
            }
            // Scoring records count in SUCCESS_COUNT on the same condition.
            if (data instanceof EQScoringData) {
                EQScoringData scoringData = (EQScoringData) data;
                if (scoringData.getTerminationCode() == 1) {
                    long tts = scoringData.getSessionTime() - scoringData.getActivityTimeA();
                    if (tts > 0) {
                        result.add(tts);
                    }
                    return result;
                }
            }
            // Failures and other record types give null.
            return null;
        }
    };
}
