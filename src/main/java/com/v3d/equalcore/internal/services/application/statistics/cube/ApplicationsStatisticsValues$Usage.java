/*
 * Holds the usage value columns of the application statistics cube: total use duration, launch
 * count and six usage percentile columns. Unlike the throughput columns, every CubeInsertionModel
 * contributes here whatever its data activity, and any other Criteria yields null.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

import java.util.ArrayList;
import java.util.List;

import com.v3d.equalcore.internal.utils.StringUtils;

public class ApplicationsStatisticsValues$Usage
{
    public static final FormattedColumn<Long> duration = new FormattedColumn<Long>("DURATION", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1){{
                    // The cast turns the use duration into a long for the Long column.
                    add((long) ((CubeInsertionModel)pData).getUseDuration());
                }};
            }
            return null;
        }
    };

    /**
     * Wraps the launch count in a Long; like duration, it uses the ADD formatter with a default of
     * 0.
     */
    public static final FormattedColumn<Long> launches = new FormattedColumn<Long>("LAUNCHES", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1){{
                    add(Long.valueOf(((CubeInsertionModel)pData).getLaunches()));
                }};
            }
            return null;
        }
    };

    /**
     * Builds six columns for indexes 0 to 5, so the record's usage percentile array must have at
     * least six entries. Each column copies the loop index into percentile so that it keeps its
     * own slot.
     */
    public static final List<FormattedColumn<Long>> percentileUsages = new ArrayList<FormattedColumn<Long>>() {{
        for(int i = 0; i < 6; i++) {
            final int percentile = i;
            add(
                    new FormattedColumn<Long>(StringUtils.concat("PERCENTILE_USAGE_", i), ColumnFormatters.ADD, 0L) {
                        @Override
                        public List<Long> select(Criteria pData) {
                            if (pData instanceof CubeInsertionModel) {
                                return new ArrayList<Long>(1){{
                                    add(Long.valueOf(((CubeInsertionModel)pData).getUsagePercentile()[percentile]));
                                }};
                            }
                            return null;
                        }
                    }
            );
        } // for
    }}; // List
}
