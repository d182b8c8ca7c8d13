package com.v3d.equalcore.internal.provider.impl.applications.volume.cube.bucket;

import android.database.Cursor;

import com.v3d.equalcore.internal.services.application.statistics.mapping.NetworkCodeMapper;

/**
 * Helper class to read buckets
 */
public class CursorBucketReader {

    /**
     * converter
     */
    public NetworkCodeMapper converter = new NetworkCodeMapper();

    /**
     * Read upload percentiles
     * @param reader : the cursor
     *
     * @return an array of upload percentiles (10 values)
     */
    private int[] readUploadPercentiles(final Cursor reader) {
        // Reads columns PERCENTILE_UPLOAD_0 to PERCENTILE_UPLOAD_9; slot i holds column i.
        int[] percentiles = new int[10];
        for (int i = 0; i < 10; ++i) {
            percentiles[i] = reader.getInt(reader.getColumnIndex("PERCENTILE_UPLOAD_" + i));
        }
        return percentiles;
    }

    /**
     * Read bucket from the cursor
     * @param reader : the cursor
     * @param range : if not null, gives the begin time and the duration used instead of the stored ones
     * @return a valid bucket
     */
    public ApplicationVolumeBucketRecord readBucket(final Cursor reader, final androidx.core.util.Pair<Long, Long> range) {
        // Begin is resolved first because the end is derived from it.
        final long beginTimeStamp = resolveBeginTime(
                reader.getLong(reader.getColumnIndex("BEGIN_DATE")), range);
        // Only a stored SCREEN_ON of 1 counts as screen on; any other value gives false. The
        // subscription id is always null in records read here.
        return new ApplicationVolumeBucketRecord(
                reader.getInt(reader.getColumnIndex("PARSING_METHOD")),
                reader.getString(reader.getColumnIndex("PACKAGE_NAME")),
                reader.getString(reader.getColumnIndex("APP_VERSION")),
                reader.getString(reader.getColumnIndex("APP_NAME")),
                reader.getInt(reader.getColumnIndex("FOREGROUND")),
                reader.getInt(reader.getColumnIndex("ROAMING")),
                converter.getNetworkGeneration(reader.getInt(reader.getColumnIndex("AGGREGATE_BEARER"))),
                converter.toDataStatusCode(reader.getInt(reader.getColumnIndex("DATA_ACTIVITY"))),
                (reader.getInt(reader.getColumnIndex("SCREEN_ON")) == 1),
                reader.getString(reader.getColumnIndex("SUBSCRIBER_ID")),
                beginTimeStamp,
                resolveEndTime(beginTimeStamp, reader.getLong(reader.getColumnIndex("DURATION")), range),
                reader.getLong(reader.getColumnIndex("DOWNLOADED_VOLUME")),
                reader.getLong(reader.getColumnIndex("UPLOADED_VOLUME")),
                reader.getLong(reader.getColumnIndex("UPLOAD_DATA_ACTIVITY_TIME")),
                reader.getLong(reader.getColumnIndex("DOWNLOAD_DATA_ACTIVITY_TIME")),
                reader.getDouble(reader.getColumnIndex("MAX_THROUGHPUT_DL")),
                reader.getDouble(reader.getColumnIndex("MAX_THROUGHPUT_UL")),
                readDownloadPercentiles(reader),
                readUploadPercentiles(reader),
                null
        );
    }


    /**
     * With a range, range.first replaces the stored BEGIN_DATE.
     */
    private long resolveBeginTime(final long beginTimeFromBucket, final androidx.core.util.Pair<Long, Long> range) {
        return range != null ? range.first : beginTimeFromBucket;
    }

    /**
     * End is start plus a duration: range.second with a range, DURATION otherwise. BEGIN_DATE 2,000
     * with DURATION 300 gives an end of 2,300. A range of (1,000, 500) gives 1,000 to 1,500
     * whatever is stored.
     */
    private long resolveEndTime(final long startTime, final long durationFromBucket, final androidx.core.util.Pair<Long, Long> range) {
        return range != null ? startTime + range.second : startTime + durationFromBucket;
    }

    /**
     * Read download percentiles
     * @param reader : the cursor
     *
     * @return an array of download percentiles (10 values)
     */
    private int[] readDownloadPercentiles(final Cursor reader) {
        // Same layout as the upload percentiles: PERCENTILE_DOWNLOAD_0 to _9 go into slots 0 to 9.
        int[] percentiles = new int[10];
        for (int i = 0; i < 10; ++i) {
            percentiles[i] = reader.getInt(reader.getColumnIndex("PERCENTILE_DOWNLOAD_" + i));
        }
        return percentiles;
    }
}
