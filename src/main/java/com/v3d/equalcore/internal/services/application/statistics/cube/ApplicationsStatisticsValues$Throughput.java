/*
 * Holds the throughput-related value columns of the application statistics cube, each a
 * FormattedColumn<Long> whose select method turns one record into a list of at most one value. A
 * record counts only when it is a CubeInsertionModel that reports data activity. The screen-on
 * volumes also need the screen on, and the activity-time columns need a non-zero byte count in
 * their own direction. Any other record yields null instead of a list. Volumes and activity times
 * use the ADD formatter and peak throughputs use MAX, while two lists add ten percentile columns
 * per direction, each indexed into the record's percentile arrays.
 */
package com.v3d.equalcore.internal.services.application.statistics.cube;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.services.application.statistics.cube.write.CubeInsertionModel;

import java.util.ArrayList;
import java.util.List;

import com.v3d.equalcore.internal.utils.StringUtils;

public class ApplicationsStatisticsValues$Throughput
{
    /**
     * Takes the downloaded bytes only when the record is a CubeInsertionModel, reports data
     * activity and has the screen on; failing any of the three gives null. So a screen-off
     * download of 5000 bytes produces no value here but still appears in downloadedVolume.
     */
    public static final FormattedColumn<Long> screenOnDownloadedVolume = new FormattedColumn<Long>("SCREEN_ON_DOWNLOADED_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel
                    && ((CubeInsertionModel)pData).hasDataActivity()
                    && ((CubeInsertionModel)pData).isScreenOn()) {
                // Double-brace initialisation creates an anonymous ArrayList subclass that holds
                // the single value.
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getDownloadedBytes());
                }};
            }
            return null;
        }
    };

    /**
     * This is the upload counterpart of screenOnDownloadedVolume, with the same three conditions.
     */
    public static final FormattedColumn<Long> screenOnUploadedVolume = new FormattedColumn<Long>("SCREEN_ON_UPLOADED_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel
                    && ((CubeInsertionModel)pData).hasDataActivity()
                    && ((CubeInsertionModel)pData).isScreenOn()) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getUploadedBytes());
                }};
            }
            return null;
        }
    };

    /**
     * Unlike the screen-on column, this one needs only data activity, so it takes the downloaded
     * bytes of every active record regardless of screen state.
     */
    public static final FormattedColumn<Long> downloadedVolume = new FormattedColumn<Long>("VOLUME_DOWNLOADED", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getDownloadedBytes());
                }};
            }
            return null;
        }
    };

    /**
     * It is paired with the MAX formatter instead of ADD, since it holds a peak rate and not a
     * volume.
     */
    public static final FormattedColumn<Long> maximumDownloadThroughput = new FormattedColumn<Long>("MAXIMUM_DOWNLOAD_THROUGHPUT", ColumnFormatters.MAX, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                return new ArrayList<Long>(1){{
                    // The rate is boxed as a Double and truncated toward zero by longValue, so
                    // 812.7 kbps is stored as 812 and NaN becomes 0.
                    add(Double.valueOf(((CubeInsertionModel)pData).getMaxThroughputDlInKbps()).longValue());
                }};
            }
            return null;
        }
    };

    public static final FormattedColumn<Long> uploadedVolume = new FormattedColumn<Long>("VOLUME_UPLOADED", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getUploadedBytes());
                }};
            }
            return null;
        }
    };

    /**
     * The upload peak is built like maximumDownloadThroughput, with the same truncation of the
     * kbps value.
     */
    public static final FormattedColumn<Long> maximumUploadThroughput = new FormattedColumn<Long>("MAXIMUM_UPLOAD_THROUGHPUT", ColumnFormatters.MAX, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                return new ArrayList<Long>(1){{
                    add(Double.valueOf(((CubeInsertionModel)pData).getMaxThroughputUlInKbps()).longValue());
                }};
            }
            return null;
        }
    };

    /**
     * Besides data activity, the record must have downloaded more than zero bytes, so an
     * upload-only record does not add its download activity time.
     */
    public static final FormattedColumn<Long> downloadDataActivityTime = new FormattedColumn<Long>("DOWNLOAD_DATA_ACTIVITY_TIME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel
                    && ((CubeInsertionModel)pData).hasDataActivity()
                    && ((CubeInsertionModel)pData).getDownloadedBytes() > 0) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getDownloadDataActivityTimeInMillis());
                }};
            }
            return null;
        }
    };

    /**
     * Mirrors downloadDataActivityTime for the upload direction, gated on uploaded bytes above
     * zero.
     */
    public static final FormattedColumn<Long> uploadDataActivityTime = new FormattedColumn<Long>("UPLOAD_DATA_ACTIVITY_TIME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof CubeInsertionModel
                    && ((CubeInsertionModel)pData).hasDataActivity()
                    && ((CubeInsertionModel)pData).getUploadedBytes() > 0) {
                return new ArrayList<Long>(1){{
                    add(((CubeInsertionModel)pData).getUploadDataActivityTimeInMillis());
                }};
            }
            return null;
        }
    };

    /**
     * Ten download percentile columns are built once when the class loads, one for each index from
     * 0 to 9, with names formed from a prefix and the index.
     */
    public static final List<FormattedColumn<Long>> percentileDownloadVolumes =
    new ArrayList<FormattedColumn<Long>>() {{
        for(int i = 0; i < 10; i++) {
            // The loop variable i changes on each pass, so its value is copied into an effectively
            // final local for the anonymous column to capture. That way each column reads its own
            // slot.
            final int percentile = i;
            add(
                    new FormattedColumn<Long>(StringUtils.concat("PERCENTILE_DOWNLOAD_", i), ColumnFormatters.ADD, 0L) {
                        @Override
                        public List<Long> select(Criteria pData) {
                            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                                return new ArrayList<Long>(1){{
                                    // The record's download percentile array must hold at least
                                    // ten entries, or this index throws
                                    // ArrayIndexOutOfBoundsException.
                                    add(Long.valueOf(((CubeInsertionModel)pData).getDownloadPercentile()[percentile]));
                                }};
                            }
                            return null;
                        }
                    }
            );
        } // for
    }}; // List

    /**
     * Built the same way as percentileDownloadVolumes but for uploads, reading getUploadPercentile
     * with the same ten-entry requirement.
     */
    public static final List<FormattedColumn<Long>> percentileUploadVolumes =
    new ArrayList<FormattedColumn<Long>>() {{
        for(int i = 0; i < 10; i++) {
            final int percentile = i;
            add(
                    new FormattedColumn<Long>(StringUtils.concat("PERCENTILE_UPLOAD_", i), ColumnFormatters.ADD, 0L) {
                        @Override
                        public List<Long> select(Criteria pData) {
                            if (pData instanceof CubeInsertionModel && ((CubeInsertionModel)pData).hasDataActivity()) {
                                return new ArrayList<Long>(1){{
                                    add(Long.valueOf(((CubeInsertionModel)pData).getUploadPercentile()[percentile]));
                                }};
                            }
                            return null;
                        }
                    }
            );
        } // for
    }}; // List
}
