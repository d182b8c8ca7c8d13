/*
 * Turns an ApplicationVolumeSample into the cube's measure values. Each FormattedColumn couples a
 * column name with a ColumnFormatters mode and a default, and its select returns a one-element
 * list or null. Byte counts, durations, activity times and the percentile counters are tagged ADD,
 * the start time MIN, the two peak throughputs MAX and the parsing method PLAIN_LONG. Throughput
 * comes from NumberFormatUtils.computeBitrateValue over a byte count and the sample's end minus
 * start time, and the twenty percentile columns use ThroughputRangeChecker to decide which range
 * slots a sample counts toward.
 */
package com.v3d.equalcore.internal.provider.impl.applications.volume.cube;

import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.model.input.ApplicationVolumeSample;
import com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket.ThroughputRangeChecker;
import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplicationVolumeValues {
    public static final FormattedColumn<Long> uploadedVolume = new FormattedColumn<Long>("UPLOADED_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Stored as the raw byte count; no rate is derived here.
                    add(((ApplicationVolumeSample) pData).getUploadedBytes());
                }};
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> downloadedVolume = new FormattedColumn<Long>("DOWNLOADED_VOLUME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Raw downloaded byte count; the download throughput and percentile columns
                    // derive their rate from this same value.
                    add(((ApplicationVolumeSample) pData).getDownloadedBytes());
                }};
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> duration = new FormattedColumn<Long>("DURATION", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Elapsed time is end minus start in the timestamps' unit; a sample running
                    // from 1000 to 4000 gives 3000.
                    add(((ApplicationVolumeSample) pData).getEndTime() - ((ApplicationVolumeSample) pData).getStartTime());
                }};
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> beginDate = new FormattedColumn<Long>("BEGIN_DATE", ColumnFormatters.MIN, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // The raw start time is kept, not the hour-cut DATE key, so a bucket can carry
                    // a precise start rather than the hour boundary; ApplicationVolumeQuery reads
                    // it back from the DURATION rows.
                    add(((ApplicationVolumeSample) pData).getStartTime());
                }};
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> maxThroughputDl = new FormattedColumn<Long>("MAX_THROUGHPUT_DL", ColumnFormatters.MAX, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // The bitrate double is cut to a long by longValue, dropping any fraction, so
                    // 2.9 is stored as 2.
                    add(Double.valueOf(NumberFormatUtils.computeBitrateValue(((ApplicationVolumeSample) pData).getDownloadedBytes(), ((ApplicationVolumeSample) pData).getEndTime() - ((ApplicationVolumeSample) pData).getStartTime())).longValue());
                }};
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> maxThroughputUl = new FormattedColumn<Long>("MAX_THROUGHPUT_UL", ColumnFormatters.MAX, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // Same computation as MAX_THROUGHPUT_DL but from uploaded bytes.
                    add(Double.valueOf(NumberFormatUtils.computeBitrateValue(((ApplicationVolumeSample) pData).getUploadedBytes(), ((ApplicationVolumeSample) pData).getEndTime() - ((ApplicationVolumeSample) pData).getStartTime())).longValue());
                }};
            } else {
                return null;
            }
        }
    };
    public static final List<FormattedColumn<Long>> downloadPercentiles = new ArrayList<FormattedColumn<Long>>() {{
        // Generates ten columns, PERCENTILE_DOWNLOAD_0 to PERCENTILE_DOWNLOAD_9, one per range
        // index passed to ThroughputRangeChecker.
        for (int i = 0; i < 10; i++) {
            // The anonymous column cannot capture the changing loop variable, so each iteration
            // copies it into a final local that fixes the index for that column.
            final int percentileIndex = i;
            add(new FormattedColumn<Long>("PERCENTILE_DOWNLOAD_" + i, ColumnFormatters.ADD, 0L) {
                @Override
                public List<Long> select(Criteria pData) {
                    if (pData instanceof ApplicationVolumeSample) {
                        final ApplicationVolumeSample data = (ApplicationVolumeSample) pData;
                        // Uses the same throughput formula as maxThroughputDl, but keeps the full
                        // double for the range test.
                        double throughput = NumberFormatUtils.computeBitrateValue(data.getDownloadedBytes(), data.getEndTime() - data.getStartTime());
                        // A fresh checker is built on each select call.
                        ThroughputRangeChecker checker = new ThroughputRangeChecker();
                        if (checker.isDownloadInBucket(percentileIndex, throughput)) {
                            // We count 1 measure in the bucket
                            return new ArrayList<Long>(1) {{
                                add(1L);
                            }};
                        }
                        else {
                            // A sample outside this column's range returns null rather than a list
                            // holding 0.
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            });
        }
    }};
    public static final List<FormattedColumn<Long>> uploadPercentiles = new ArrayList<FormattedColumn<Long>>() {{
        // Mirrors downloadPercentiles with uploaded bytes and isUploadInBucket, producing
        // PERCENTILE_UPLOAD_0 to PERCENTILE_UPLOAD_9.
        for (int i = 0; i < 10; i++) {
            // Copied to a final local for the same capture reason as in downloadPercentiles.
            final int percentileIndex = i;
            add(new FormattedColumn<Long>("PERCENTILE_UPLOAD_" + i, ColumnFormatters.ADD, 0L) {
                @Override
                public List<Long> select(Criteria pData) {
                    if (pData instanceof ApplicationVolumeSample) {
                        final ApplicationVolumeSample data = (ApplicationVolumeSample) pData;
                        double throughput = NumberFormatUtils.computeBitrateValue(data.getUploadedBytes(), data.getEndTime() - data.getStartTime());
                        ThroughputRangeChecker checker = new ThroughputRangeChecker();
                        if (checker.isUploadInBucket(percentileIndex, throughput)) {
                            // We count 1 measure in the bucket
                            return new ArrayList<Long>(1) {{
                                add(1L);
                            }};
                        }
                        else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            });
        }
    }};
    public static final FormattedColumn<Long> downloadActivityTime = new FormattedColumn<Long>("DOWNLOAD_DATA_ACTIVITY_TIME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                ApplicationVolumeSample data = (ApplicationVolumeSample) pData;
                // Counts the sample's whole duration only when data activity is flagged and some
                // bytes were downloaded; a sample with activity but 0 downloaded bytes returns
                // null.
                if (data.isDataActivity() && data.getDownloadedBytes() > 0) {
                    return new ArrayList<Long>(1) {{
                        add(((ApplicationVolumeSample) pData).getEndTime() - ((ApplicationVolumeSample) pData).getStartTime());
                    }};
                }
                else {
                    return null;
                }
            } else {
                return null;
            }
        }
    };
    public static final FormattedColumn<Long> uploadActivityTime = new FormattedColumn<Long>("UPLOAD_DATA_ACTIVITY_TIME", ColumnFormatters.ADD, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                ApplicationVolumeSample data = (ApplicationVolumeSample) pData;
                // Same rule on the upload side: the duration counts only with data activity and
                // more than 0 uploaded bytes.
                if (data.isDataActivity() && data.getUploadedBytes() > 0) {
                    return new ArrayList<Long>(1) {{
                        add(((ApplicationVolumeSample) pData).getEndTime() - ((ApplicationVolumeSample) pData).getStartTime());
                    }};
                }
                else {
                    return null;
                }
            } else {
                return null;
            }
        }
    };

    public static final FormattedColumn<Long> parsingMethod = new FormattedColumn<Long>("PARSING_METHOD", ColumnFormatters.PLAIN_LONG, 0L) {
        @Override
        public List<Long> select(Criteria pData) {
            if (pData instanceof ApplicationVolumeSample) {
                return new ArrayList<Long>(1) {{
                    // The int parsing method is widened to long and tagged PLAIN_LONG rather than
                    // ADD, unlike the counters above.
                    add((long) ((ApplicationVolumeSample) pData).getParsingMethod());
                }};
            } else {
                return null;
            }
        }
    };
}
