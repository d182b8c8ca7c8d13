/*
 * Holds the volume and timing value columns of the application statistics cube. Each record's
 * uploaded and downloaded bytes go to the foreground pair when its state is 2 and to the
 * background pair otherwise, so every CubeInsertionModel feeds exactly one pair. Measure time
 * records the span between the record's two timestamps, and parsing method copies a code unless
 * that code is -1.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

import java.util.ArrayList;
import java.util.List;

public class ApplicationsStatisticsValues$Volume
{
    // state 2 is the foreground state
    public static final FormattedColumn<Long> uploadedForegroundVolume = new FormattedColumn<Long>("UPLOADED_FOREGROUND_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).getState() == 2) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getUploadedBytes());
                }};
            }
            return null;
        }
    };
    public static final FormattedColumn<Long> downloadedForegroundVolume = new FormattedColumn<Long>("DOWNLOADED_FOREGROUND_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).getState() == 2) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getDownloadedBytes());
                }};
            }
            return null;
        }
    };
    /**
     * Any state other than 2 counts as background, not just one particular value. For example, a
     * record with state 2 and 300 uploaded bytes gives 300 to uploadedForegroundVolume and null
     * here.
     */
    public static final FormattedColumn<Long> uploadedBackgroundVolume = new FormattedColumn<Long>("UPLOADED_BACKGROUND_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).getState() != 2) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getUploadedBytes());
                }};
            }
            return null;
        }
    };
    public static final FormattedColumn<Long> downloadedBackgroundVolume = new FormattedColumn<Long>("DOWNLOADED_BACKGROUND_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).getState() != 2) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getDownloadedBytes());
                }};
            }
            return null;
        }
    };
    /**
     * The span is the end timestamp minus the begin timestamp, so begin 1000 and end 61000 give
     * 60000. Unlike the byte volumes, it uses MAX rather than ADD.
     */
    public static final FormattedColumn<Long> measureTime = new FormattedColumn<Long>("MEASURE_TIME", ColumnFormatters.MAX, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getEndTimestamp() - ((CubeInsertionModel)pData).getBeginTimestamp());
                }};
            }
            return null;
        }
    };

    /**
     * The default of -1 matches the value that select rejects: a record whose parsing method is -1
     * returns null, and any other value is copied as a Long under the PLAIN_LONG formatter.
     */
    public static final FormattedColumn<Long> parsingMethod = new FormattedColumn<Long>("PARSING_METHOD", ColumnFormatters.PLAIN_LONG, -1L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).getParsingMethod() != -1) {
                return new ArrayList<Long>(1){{
                    add(Long.valueOf(((CubeInsertionModel)pData).getParsingMethod()));
                }};
            }
            return null;
        }
    };
}
